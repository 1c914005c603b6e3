package com.daltevex.molap.index;

import java.util.Arrays;

/**
 * A key made of several values, equal to another multi key with equal values in the same order.
 */
public class MultiKey {

    private final Object[] values;

    public MultiKey(final Object... values) {
        this.values = values;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof MultiKey && Arrays.deepEquals(values, ((MultiKey) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.deepToString(values);
    }
}
