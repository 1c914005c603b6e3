package com.daltevex.molap.dataframe;

import com.daltevex.molap.series.AbstractSeries;
import com.daltevex.molap.series.Series;

/**
 * Base of the data frames: a column is named by its key's text, and read as a series through
 * the frame.
 *
 * @param <R> the row key
 * @param <C> the column key
 * @param <V> the values
 */
public abstract class AbstractDataFrame<R, C, V> implements DataFrame<R, C, V> {

    public String getColumnName(final C column) {
        return column != null ? column.toString() : null;
    }

    /**
     * Returns a series, named by the column key, that reads the column's cells by row key.
     */
    public Series<R, V> getColumn(final C column) {
        return new AbstractSeries<R, V>() {
            public Object getName() {
                return column;
            }

            public Class getType() {
                return getColumnClass(column);
            }

            public V get(final R key) {
                return getValueAt(key, column);
            }

            public int getAddress(final R key) {
                return getRowAddress(key);
            }

            public R getKey(final int i) {
                return getRowKey(i);
            }

            public int size() {
                return getRowCount();
            }

            public Iterable<R> keys() {
                return rows();
            }
        };
    }
}
