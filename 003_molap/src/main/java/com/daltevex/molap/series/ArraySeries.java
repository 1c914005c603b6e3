package com.daltevex.molap.series;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base of the series that hold their values by position: the keys are the positions 0 to the
 * size less one.
 *
 * @param <V> the values
 */
abstract class ArraySeries<V> extends AbstractSeries<Integer, V> implements MutableSeries<Integer, V> {

    private final Object name;

    private final int size;

    ArraySeries(final Object name, final int size) {
        this.name = name;
        this.size = size;
    }

    public Object getName() {
        return name;
    }

    public int getAddress(final Integer key) {
        return key != null && key >= 0 && key < size ? key : -1;
    }

    public Integer getKey(final int i) {
        return i;
    }

    public int size() {
        return size;
    }

    public Iterable<Integer> keys() {
        return new Iterable<Integer>() {
            public Iterator<Integer> iterator() {
                return new Iterator<Integer>() {
                    private int next;

                    public boolean hasNext() {
                        return next < size;
                    }

                    public Integer next() {
                        if (next >= size) {
                            throw new NoSuchElementException();
                        }
                        return next++;
                    }
                };
            }
        };
    }
}
