package com.daltevex.molap.dataframe;

import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

/**
 * A view of a data frame under new row and column keys. The key at address i of each new index
 * stands for the key at address i of the frame. Cells set through the view are set in the frame,
 * which must then be a {@link MutableDataFrame}.
 *
 * @param <R> the new row key
 * @param <C> the new column key
 * @param <V> the values
 */
public class ReIndexedDataFrame<R, C, V> extends AbstractDataFrame<R, C, V> implements MutableDataFrame<R, C, V> {

    /**
     * Builds the new indexes of a view.
     */
    public interface ReIndexRecipe<R, C> {
        UniqueIndex<R> buildRowIndex();

        UniqueIndex<C> buildColumnIndex();
    }

    private final DataFrame dataFrame;

    private final UniqueIndex<R> rowIndex;

    private final UniqueIndex<C> columnIndex;

    public ReIndexedDataFrame(final DataFrame<?, ?, V> dataFrame, final ReIndexRecipe<R, C> recipe) {
        this.dataFrame = dataFrame;
        this.rowIndex = recipe.buildRowIndex();
        this.columnIndex = recipe.buildColumnIndex();
    }

    private Object sourceRow(final R row) {
        final int address = rowIndex.getAddress(row);
        return address >= 0 ? dataFrame.getRowKey(address) : null;
    }

    private Object sourceColumn(final C column) {
        final int address = columnIndex.getAddress(column);
        return address >= 0 ? dataFrame.getColumnKey(address) : null;
    }

    public Iterable<R> rows() {
        return rowIndex.keys();
    }

    public Iterable<C> columns() {
        return columnIndex.keys();
    }

    public Class getRowClass(final R row) {
        //noinspection unchecked
        return dataFrame.getRowClass(sourceRow(row));
    }

    public Class getColumnClass(final C column) {
        //noinspection unchecked
        return dataFrame.getColumnClass(sourceColumn(column));
    }

    @Override
    public String getColumnName(final C column) {
        //noinspection unchecked
        return dataFrame.getColumnName(sourceColumn(column));
    }

    public Series<C, ?> getRow(final R row) {
        throw new UnsupportedOperationException("getRow");
    }

    /**
     * Returns the value of the cell, or null if either key is not in the view.
     */
    public V getValueAt(final R row, final C column) {
        final int r = rowIndex.getAddress(row);
        final int c = columnIndex.getAddress(column);
        if (r < 0 || c < 0) {
            return null;
        }
        //noinspection unchecked
        return (V) dataFrame.getValueAt(dataFrame.getRowKey(r), dataFrame.getColumnKey(c));
    }

    public void setValueAt(final R row, final C column, final V value) {
        if (!(dataFrame instanceof MutableDataFrame)) {
            throw new UnsupportedOperationException("The data frame under the view cannot be set");
        }
        //noinspection unchecked
        ((MutableDataFrame) dataFrame).setValueAt(sourceRow(row), sourceColumn(column), value);
    }

    public R getRowKey(final int index) {
        return rowIndex.getKey(index);
    }

    public C getColumnKey(final int index) {
        return columnIndex.getKey(index);
    }

    public int getRowAddress(final R key) {
        return rowIndex.getAddress(key);
    }

    public int getColumnAddress(final C key) {
        return columnIndex.getAddress(key);
    }

    public int getRowCount() {
        return rowIndex.getSize();
    }

    public int getColumnCount() {
        return columnIndex.getSize();
    }
}
