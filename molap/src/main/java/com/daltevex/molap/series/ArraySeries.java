package com.daltevex.molap.series;

import com.daltevex.molap.index.IntegerRangeUniqueIndex;

/**
 * Base of the series that hold their values by position: the keys are the positions 0 to the
 * size less one.
 *
 * @param <V> the values
 */
abstract class ArraySeries<V> extends AbstractSeries<Integer, V> implements MutableSeries<Integer, V> {

    private final Object name;

    private final IntegerRangeUniqueIndex positions;

    ArraySeries(final Object name, final int size) {
        this.name = name;
        this.positions = new IntegerRangeUniqueIndex(0, size - 1);
    }

    public Object getName() {
        return name;
    }

    public int getAddress(final Integer key) {
        return positions.getAddress(key);
    }

    public Integer getKey(final int i) {
        return i;
    }

    public int size() {
        return positions.getSize();
    }

    public Iterable<Integer> keys() {
        return positions.keys();
    }
}
