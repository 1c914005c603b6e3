package com.daltevex.molap.series;

/**
 * A named sequence of values of one type, addressed by key or by position.
 *
 * @param <K> the key
 * @param <V> the values
 */
public interface Series<K, V> {

    Object getName();

    Class getType();

    V get(K key);

    int getAddress(K key);

    K getKey(int i);

    int size();

    Iterable<K> keys();

    <L> Series<L, V> reindex(L... keys);

    Series<K, V> head(int count);

    Series<K, V> tail(int count);
}
