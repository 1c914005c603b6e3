package com.daltevex.treemap;

/**
 * The data of a tree map with its selected and probed nodes.
 */
public interface TreeMapModel<N, Column> {

    SelectionModel<N> getSelection();

    /**
     * The node under the pointer, held as a selection.
     */
    SelectionModel<N> getProbing();

    /**
     * Whether no two nodes have the same value in the given field.
     */
    boolean isEveryValueUnique(TreeMapField<N, Column> field);
}
