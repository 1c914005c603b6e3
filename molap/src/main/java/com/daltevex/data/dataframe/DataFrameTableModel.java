/*
 * Adapts a DataFrame to a Swing TableModel: each position-based call turns row and column
 * positions into the frame's keys with getRowKey and getColumnKey, then asks the frame by key.
 */
package com.daltevex.data.dataframe;

import com.daltevex.molap.dataframe.DataFrame;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table model view of a data frame: rows and columns by address.
 */
public class DataFrameTableModel extends AbstractTableModel {
    /**
     * Every call reads the frame afresh; this model itself fires no change events.
     */
    private final DataFrame dataFrame;

    public DataFrameTableModel(DataFrame dataFrame) {
        this.dataFrame = dataFrame;
    }

    public int getRowCount() {
        return dataFrame.getRowCount();
    }

    public int getColumnCount() {
        return dataFrame.getColumnCount();
    }

    public String getColumnName(int column) {
        return dataFrame.getColumnName(dataFrame.getColumnKey(column));
    }

    public Class<?> getColumnClass(int column) {
        return dataFrame.getColumnClass(dataFrame.getColumnKey(column));
    }

    public Object getValueAt(int row, int column) {
        return dataFrame.getValueAt(dataFrame.getRowKey(row), dataFrame.getColumnKey(column));
    }
}
