package com.daltevex.molap.index;

/**
 * An index of unique keys. Each key has an address, its position from 0 to the size less one.
 *
 * @param <K> the key
 */
public interface UniqueIndex<K> {

    /**
     * What an index does with a key that is given more than once.
     */
    enum Duplicate {
        /**
         * Refuses the keys with an {@link IllegalArgumentException}.
         */
        Fail,
        /**
         * Keeps the first address of the key and drops the later ones.
         */
        UseFirst
    }

    /**
     * Returns the address of the key, or -1 if the index does not hold it.
     */
    int getAddress(K key);

    K getKey(int address);

    int getSize();

    boolean contains(K key);

    /**
     * Returns the keys in the order of their addresses.
     */
    Iterable<K> keys();
}
