package com.daltevex.molap.series;

/**
 * A series kept in an array of objects; its type is the component type of the array.
 *
 * @param <V> the values
 */
class ObjectSeries<V> extends ArraySeries<V> {

    private final V[] values;

    ObjectSeries(final Object name, final V[] values) {
        super(name, values.length);
        this.values = values;
    }

    public Class getType() {
        return values.getClass().getComponentType();
    }

    public V get(final Integer key) {
        return values[key];
    }

    public void set(final Integer key, final V value) {
        values[key] = value;
    }
}
