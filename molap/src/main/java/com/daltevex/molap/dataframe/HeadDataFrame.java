package com.daltevex.molap.dataframe;

import com.daltevex.molap.series.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of the first rows of a data frame.
 *
 * @param <R> the row key
 * @param <C> the column key
 * @param <V> the values
 */
public class HeadDataFrame<R, C, V> extends AbstractDataFrame<R, C, V> {

    private final DataFrame<R, C, V> dataFrame;

    private final int count;

    /**
     * @param dataFrame the data frame
     * @param count the number of rows to show, at most
     */
    public HeadDataFrame(final DataFrame<R, C, V> dataFrame, final int count) {
        this.dataFrame = dataFrame;
        this.count = Math.max(0, Math.min(count, dataFrame.getRowCount()));
    }

    /**
     * Prints the rows to the standard output, one line each, after a line of column names. Each
     * line starts with the row key; fields are separated by tabs.
     */
    public void print() {
        final StringBuilder builder = new StringBuilder();
        for (C column : columns()) {
            builder.append('\t').append(getColumnName(column));
        }
        System.out.println(builder);
        for (R row : rows()) {
            builder.setLength(0);
            builder.append(row);
            for (C column : columns()) {
                builder.append('\t').append(getValueAt(row, column));
            }
            System.out.println(builder);
        }
    }

    public Iterable<R> rows() {
        final List<R> rows = new ArrayList<R>(count);
        for (int i = 0; i < count; i++) {
            rows.add(dataFrame.getRowKey(i));
        }
        return rows;
    }

    public Iterable<C> columns() {
        return dataFrame.columns();
    }

    public Class getRowClass(final R row) {
        return dataFrame.getRowClass(row);
    }

    public Class getColumnClass(final C column) {
        return dataFrame.getColumnClass(column);
    }

    @Override
    public String getColumnName(final C column) {
        return dataFrame.getColumnName(column);
    }

    public Series<C, ?> getRow(final R row) {
        return getRowAddress(row) >= 0 ? dataFrame.getRow(row) : null;
    }

    public V getValueAt(final R row, final C column) {
        return getRowAddress(row) >= 0 ? dataFrame.getValueAt(row, column) : null;
    }

    public R getRowKey(final int index) {
        if (index >= count) {
            throw new IndexOutOfBoundsException("Row " + index + " of " + count);
        }
        return dataFrame.getRowKey(index);
    }

    public C getColumnKey(final int index) {
        return dataFrame.getColumnKey(index);
    }

    public int getRowAddress(final R key) {
        final int address = dataFrame.getRowAddress(key);
        return address < count ? address : -1;
    }

    public int getColumnAddress(final C key) {
        return dataFrame.getColumnAddress(key);
    }

    public int getRowCount() {
        return count;
    }

    public int getColumnCount() {
        return dataFrame.getColumnCount();
    }
}
