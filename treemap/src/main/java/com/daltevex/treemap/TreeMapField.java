package com.daltevex.treemap;

/**
 * A field of the tree map's table.
 */
public interface TreeMapField<N, Column> {

    /**
     * Whether no two nodes have the same value in this field.
     */
    boolean isEveryValueUnique();
}
