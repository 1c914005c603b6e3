package com.daltevex.molap.series;

/**
 * Base of the series. The views {@link #reindex}, {@link #head} and {@link #tail} are not
 * supported unless a subclass gives them.
 *
 * @param <K> the key
 * @param <V> the values
 */
public abstract class AbstractSeries<K, V> implements Series<K, V> {

    public <L> Series<L, V> reindex(final L... keys) {
        throw new UnsupportedOperationException("reindex");
    }

    public Series<K, V> head(final int count) {
        throw new UnsupportedOperationException("head");
    }

    public Series<K, V> tail(final int count) {
        throw new UnsupportedOperationException("tail");
    }
}
