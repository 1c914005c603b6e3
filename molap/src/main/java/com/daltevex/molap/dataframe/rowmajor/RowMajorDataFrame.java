package com.daltevex.molap.dataframe.rowmajor;

import com.daltevex.molap.dataframe.DataFrame;

/**
 * A data frame whose rows are objects and whose columns read their values from a row.
 *
 * @param <R> the rows
 * @param <C> the columns
 * @param <V> the values
 */
public interface RowMajorDataFrame<R, C extends RowMajorDataFrame.Column<R, V>, V> extends DataFrame<R, C, V> {

    /**
     * A column: the class of its values, and how a row gives its value.
     */
    interface Column<R, V> {
        Class getType();

        V getValue(R row);
    }
}
