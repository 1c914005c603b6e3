package com.daltevex.treemap;

/**
 * Receives change notifications from a tree map and its table model.
 */
public interface TreeMapListener {

    /**
     * Called when the table model changes.
     */
    void tableModelChanged();

    /**
     * Called when the tree map changes.
     */
    void treeMapChanged(TreeMapEvent evt);
}
