/*
 * Keeps rows in insertion order, with a map from each row to its position, while the columns are
 * fixed when the frame is built. Each cell is computed by the column's accessor from the row
 * object, so the frame holds no cell values of its own.
 */
package com.daltevex.molap.dataframe.rowmajor;

import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.series.Series;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row-major data frame that keeps its rows in the order they are added and reads each value
 * through the accessor of its column.
 */
public class AccessorRowMajorDataFrame<R, C extends RowMajorDataFrame.Column<R, V>, V> extends AbstractDataFrame<R, C, V> implements RowMajorDataFrame<R, C, V> {

    private final List<C> columns;
    private final List<R> rows = new ArrayList<>();
    private final Map<R, Integer> rowAddresses = new HashMap<>();

    public AccessorRowMajorDataFrame(final C[] columns) {
        // Arrays.asList is backed by the given array, so this list has a fixed size and follows
        // later writes to that array.
        this.columns = Arrays.asList(columns);
    }

    public void addRow(final R row) {
        // The address is taken before the row is appended, so the first row gets 0, the second 1,
        // and so on.
        rowAddresses.put(row, rows.size());
        rows.add(row);
    }

    public Iterable<R> rows() {
        return rows;
    }

    public Iterable<C> columns() {
        return columns;
    }

    public Class getRowClass(final R row) {
        return Object.class;
    }

    public Class getColumnClass(final C column) {
        return column.getType();
    }

    public Series<C, ?> getRow(final R row) {
        return null;
    }

    public V getValueAt(final R row, final C column) {
        // Only the column is consulted, so a row never passed to addRow still yields a value here.
        return column.getValue(row);
    }

    public R getRowKey(final int index) {
        return rows.get(index);
    }

    public C getColumnKey(final int index) {
        return columns.get(index);
    }

    public int getRowAddress(final R key) {
        // A row never added has no entry, giving -1.
        final Integer address = rowAddresses.get(key);
        return address != null ? address : -1;
    }

    public int getColumnAddress(final C key) {
        // Linear search by equals, returning -1 for an unknown column.
        return columns.indexOf(key);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.size();
    }
}
