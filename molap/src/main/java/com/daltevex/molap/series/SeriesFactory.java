package com.daltevex.molap.series;

/**
 * Creates the series that hold the values of a data frame by position: the keys of a series are
 * the positions 0 to the size less one. A value marked as not available reads as null.
 */
public final class SeriesFactory {

    private SeriesFactory() {
    }

    public static IntegerSeries createInteger(final int[] values, final boolean[] available) {
        return new IntegerSeries(null, values, available);
    }

    public static DoubleSeries createDouble(final double[] values, final boolean[] available) {
        return new DoubleSeries(null, values, available);
    }

    public static MutableSeries<Integer, Long> createLong(final long[] values, final boolean[] available) {
        final Long[] boxed = new Long[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = available[i] ? values[i] : null;
        }
        return create(boxed);
    }

    public static MutableSeries<Integer, Float> createFloat(final float[] values, final boolean[] available) {
        final Float[] boxed = new Float[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = available[i] ? values[i] : null;
        }
        return create(boxed);
    }

    /**
     * Creates a series of the values; its type is the component type of the array. Integer and
     * Double values are kept as ints and doubles, null as not available.
     */
    public static <V> MutableSeries<Integer, V> create(final Object[] values) {
        return create(null, values);
    }

    public static <V> MutableSeries<Integer, V> create(final Object name, final Object[] values) {
        final boolean[] available = new boolean[values.length];
        if (values instanceof Integer[]) {
            final int[] ints = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                available[i] = values[i] != null;
                ints[i] = available[i] ? (Integer) values[i] : 0;
            }
            //noinspection unchecked
            return (MutableSeries<Integer, V>) new IntegerSeries(name, ints, available);
        } else if (values instanceof Double[]) {
            final double[] doubles = new double[values.length];
            for (int i = 0; i < values.length; i++) {
                available[i] = values[i] != null;
                doubles[i] = available[i] ? (Double) values[i] : Double.NaN;
            }
            //noinspection unchecked
            return (MutableSeries<Integer, V>) new DoubleSeries(name, doubles, available);
        }
        //noinspection unchecked
        return new ObjectSeries<V>(name, (V[]) values);
    }

    /**
     * Creates a series of strings from a dictionary and a pointer into it per value, -1 for null.
     */
    public static MutableSeries<Integer, String> create(final Object name, final String[] dictionary, final byte[] pointers) {
        final int[] p = new int[pointers.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = pointers[i];
        }
        return new DictionarySeries(name, dictionary, p);
    }

    public static MutableSeries<Integer, String> create(final Object name, final String[] dictionary, final short[] pointers) {
        final int[] p = new int[pointers.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = pointers[i];
        }
        return new DictionarySeries(name, dictionary, p);
    }
}
