package com.daltevex.molap.exporter;

import com.daltevex.molap.dataframe.DataFrame;

import java.io.IOException;
import java.util.TimeZone;

/**
 * Writes a data frame cell by cell: the column names, a type row if asked for, then the rows.
 * nextColumn follows every cell and nextRow every row.
 */
public interface DataFrameWriter {

    void setTimeZone(TimeZone timeZone);

    void start() throws IOException;

    void writeColumnName(String value, boolean hasMore) throws IOException;

    /**
     * Returns true if a row of column types follows the column names.
     */
    boolean includeType();

    void writeType(Class cl, boolean hasMore) throws IOException;

    /**
     * Writes one value. The frame and the keys locate the value, which the caller may already have
     * turned into text (geometries as WKT); they are null where the caller has none.
     */
    void writeCell(Object value, DataFrame dataFrame, Object rowKey, Object columnKey) throws IOException;

    void nextColumn(boolean hasMore) throws IOException;

    void nextRow() throws IOException;

    void close() throws IOException;
}
