package com.daltevex.molap.series;

/**
 * A series whose values can be set.
 */
public interface MutableSeries<K, V> extends Series<K, V> {

    void set(K key, V value);
}
