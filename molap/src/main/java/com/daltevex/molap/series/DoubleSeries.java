package com.daltevex.molap.series;

/**
 * A series of doubles kept in an array, with a flag per value telling whether it is available.
 */
public class DoubleSeries extends ArraySeries<Double> {

    private final double[] values;

    private final boolean[] available;

    public DoubleSeries(final Object name, final double[] values, final boolean[] available) {
        super(name, values.length);
        this.values = values;
        this.available = available;
    }

    public Class getType() {
        return Double.class;
    }

    public Double get(final Integer key) {
        return available[key] ? values[key] : null;
    }

    /**
     * Returns the value at the key, or NaN where there is none.
     */
    public double getDouble(final Integer key) {
        return available[key] ? values[key] : Double.NaN;
    }

    public void set(final Integer key, final Double value) {
        available[key] = value != null;
        values[key] = value != null ? value : Double.NaN;
    }
}
