package com.daltevex.treemap;

import java.util.EventObject;

/**
 * Tells that a tree map changed.
 */
public class TreeMapEvent extends EventObject {

    public TreeMapEvent(final Object source) {
        super(source);
    }
}
