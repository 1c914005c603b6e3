package com.daltevex.molap.index;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The integers from {@code first} to {@code last} as keys, without storing them. The address of
 * a key is its distance from {@code first}.
 */
public class IntegerRangeUniqueIndex implements UniqueIndex<Integer> {

    private final int first;

    private final int last;

    /**
     * @param first the first key
     * @param last the last key, {@code first - 1} for an empty index
     */
    public IntegerRangeUniqueIndex(final int first, final int last) {
        this.first = first;
        this.last = last;
    }

    public int getAddress(final Integer key) {
        return contains(key) ? key - first : -1;
    }

    public Integer getKey(final int address) {
        if (address < 0 || address >= getSize()) {
            throw new IndexOutOfBoundsException("No key at " + address + " in " + first + ".." + last);
        }
        return first + address;
    }

    public int getSize() {
        return Math.max(last - first + 1, 0);
    }

    public boolean contains(final Integer key) {
        return key != null && key >= first && key <= last;
    }

    public Iterable<Integer> keys() {
        return new Iterable<Integer>() {
            public Iterator<Integer> iterator() {
                return new Iterator<Integer>() {
                    private int next = first;

                    public boolean hasNext() {
                        return next <= last;
                    }

                    public Integer next() {
                        if (next > last) {
                            throw new NoSuchElementException();
                        }
                        return next++;
                    }
                };
            }
        };
    }
}
