package com.daltevex.molap.dataframe;

import com.daltevex.molap.series.Series;

/**
 * A table of values addressed by a row key and a column key. Keys also have an address, their
 * position from 0 to the count less one.
 *
 * @param <R> the row key
 * @param <C> the column key
 * @param <V> the values
 */
public interface DataFrame<R, C, V> {

    Iterable<R> rows();

    Iterable<C> columns();

    Class getRowClass(R row);

    Class getColumnClass(C column);

    String getColumnName(C column);

    Series<C, ?> getRow(R row);

    Series<R, V> getColumn(C column);

    V getValueAt(R row, C column);

    R getRowKey(int index);

    C getColumnKey(int index);

    int getRowAddress(R key);

    int getColumnAddress(C key);

    int getRowCount();

    int getColumnCount();
}
