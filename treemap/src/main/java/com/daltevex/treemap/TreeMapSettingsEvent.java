package com.daltevex.treemap;

import java.util.EventObject;

/**
 * Tells that the settings of a tree map changed.
 */
public class TreeMapSettingsEvent extends EventObject {

    public TreeMapSettingsEvent(final Object source) {
        super(source);
    }
}
