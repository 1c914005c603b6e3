/*
 * Caches whether every value of this field is unique. It asks getTreeMapModel on the first call
 * and never resets the cache.
 */
package com.daltevex.treemap;

public abstract class AbstractTreeMapField<N, Column> implements TreeMapField<N,Column> {

    private Boolean everyValueUniqueCache = null;

    @Override
    public boolean isEveryValueUnique() {
        if (everyValueUniqueCache == null) {
            everyValueUniqueCache = getTreeMapModel().isEveryValueUnique(this);
        }
        return everyValueUniqueCache;
    }

    protected abstract TreeMapModel getTreeMapModel();
}
