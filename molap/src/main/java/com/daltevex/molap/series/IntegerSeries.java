package com.daltevex.molap.series;

/**
 * A series of ints kept in an array, with a flag per value telling whether it is available.
 */
public class IntegerSeries extends ArraySeries<Integer> {

    /**
     * What {@link #getInt} gives for a value that is not available.
     */
    public static final int NOT_AVAILABLE = Integer.MIN_VALUE;

    private final int[] values;

    private final boolean[] available;

    public IntegerSeries(final Object name, final int[] values, final boolean[] available) {
        super(name, values.length);
        this.values = values;
        this.available = available;
    }

    public Class getType() {
        return Integer.class;
    }

    public Integer get(final Integer key) {
        return available[key] ? values[key] : null;
    }

    /**
     * Returns the value at the key, or {@link #NOT_AVAILABLE} where there is none.
     */
    public int getInt(final Integer key) {
        return available[key] ? values[key] : NOT_AVAILABLE;
    }

    public void set(final Integer key, final Integer value) {
        available[key] = value != null;
        values[key] = value != null ? value : 0;
    }
}
