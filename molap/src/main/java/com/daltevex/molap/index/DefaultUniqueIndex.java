package com.daltevex.molap.index;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A unique index over any keys, null included, kept in the order they are given.
 *
 * @param <K> the key
 */
public class DefaultUniqueIndex<K> implements UniqueIndex<K> {

    private final List<K> keys = new ArrayList<K>();

    private final Map<K, Integer> addresses = new HashMap<K, Integer>();

    /**
     * Creates an index of the given keys, refusing a key given twice.
     *
     * @param keys the keys, of class {@code K}
     * @throws IllegalArgumentException if a key is given twice
     */
    public DefaultUniqueIndex(final Object... keys) {
        this(Duplicate.Fail, keys);
    }

    /**
     * Creates an index of the given keys.
     *
     * @param duplicate what to do with a key given twice
     * @param keys the keys, of class {@code K}
     */
    public DefaultUniqueIndex(final Duplicate duplicate, final Object... keys) {
        //noinspection unchecked
        this((Iterable<K>) Arrays.asList(keys), duplicate == Duplicate.Fail);
    }

    /**
     * Creates an index of the given keys.
     *
     * @param keys the keys
     * @param failOnDuplicate true to refuse a key given twice, false to keep its first address
     *                        and drop the later ones, as a dictionary of values does
     * @throws IllegalArgumentException if a key is given twice and {@code failOnDuplicate} is true
     */
    public DefaultUniqueIndex(final Iterable<K> keys, final boolean failOnDuplicate) {
        for (K key : keys) {
            if (!addresses.containsKey(key)) {
                addresses.put(key, this.keys.size());
                this.keys.add(key);
            } else if (failOnDuplicate) {
                throw new IllegalArgumentException("Duplicate key " + key);
            }
        }
    }

    public int getAddress(final K key) {
        final Integer address = addresses.get(key);
        return address != null ? address : -1;
    }

    public K getKey(final int address) {
        return keys.get(address);
    }

    public int getSize() {
        return keys.size();
    }

    public boolean contains(final K key) {
        return addresses.containsKey(key);
    }

    public Iterable<K> keys() {
        return Collections.unmodifiableList(keys);
    }

    /**
     * Returns a new index without the given keys, the others kept in their order.
     */
    @SafeVarargs
    public final DefaultUniqueIndex<K> remove(final K... removed) {
        final Set<K> set = new HashSet<K>(Arrays.asList(removed));
        final List<K> kept = new ArrayList<K>();
        for (K key : keys) {
            if (!set.contains(key)) {
                kept.add(key);
            }
        }
        return new DefaultUniqueIndex<K>(kept, false);
    }
}
