/*
 * Writes a data frame as delimited text to a character stream, driven by an exporter that calls
 * writeColumnName or writeCell per column, nextColumn after each cell and nextRow after each line.
 * Fields containing the delimiter, a double quote, a newline or a semicolon are wrapped in double
 * quotes with inner quotes doubled. includeType returns false, so export skips the type row, and
 * close closes the given stream.
 */
package com.daltevex.molap.exporter;

import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.molap.dataframe.DataFrame;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;

/**
 * A data frame exporter that writes tabular data to a delimited file.
 *
 */
public class DelimitedStreamDataFrameWriter extends AbstractDataFrameWriter {
    /**
     * Maps column classes to the type names that writeType prints.
     */
    private TypemapModel typemapModel = new DefaultTypemapModel();

    private final OutputStreamWriter writer;
    private int columnCount;
    private String delimiter;
    private String newLine;

    private int row = 0;
    private int column = 0;

    public DelimitedStreamDataFrameWriter(OutputStreamWriter writer, int columnCount, String delimiter, String newLine) {
        this.writer = writer;
        this.columnCount = columnCount;
        this.delimiter = delimiter;
        this.newLine = newLine;
    }

    public void writeColumnName(String value, boolean hasMore) throws IOException {
        if (value != null) {
            // A semicolon forces quoting even when it is not the delimiter, so with a tab
            // delimiter a;b is written as "a;b", and say "x" becomes "say ""x""".
            if (value.contains(delimiter) || value.contains("\"") || value.contains("\n") || value.contains(";")) {
                value = "\"" + value.replaceAll("\"", "\"\"") + "\"";
            }

            writer.write(value);
        }

        // Runs even for a null name, so the empty field is still followed by its delimiter and
        // later names stay aligned.
        nextColumn(hasMore);
    }

    public boolean includeType() {
        return false;
    }

    public void writeType(Class cl, boolean hasMore) throws IOException {
        String value = typemapModel.getType(cl);

        if (value != null) {
            if (value.contains(delimiter) || value.contains("\"") || value.contains("\n") || value.contains(";")) {
                value = "\"" + value.replaceAll("\"", "\"\"") + "\"";
            }

            writer.write(value);
        }

        nextColumn(hasMore);
    }

    /**
     * Unlike writeColumnName and writeType, this does not call nextColumn, so the caller must; a
     * null value writes nothing and leaves an empty field.
     */
    public void writeCell(Object value, DataFrame dataFrame, Object rowKey, Object columnKey) throws IOException {
        if (value != null) {
            String str;
            // String arrays are joined with dots, so {a, b, c} gives a.b.c, and this branch skips
            // the quoting check below.
            if (value instanceof String[]) {
                String[] array = (String[])value;
                str = "";
                for (int i = 0; i < array.length; i++) {
                    str += array[i];
                    if (i < array.length - 1) {
                        str += ".";
                    }
                }
            } else {
                // java.sql.Date is a subclass of java.util.Date, so it must be tested first; it
                // prints through its own toString and bypasses the time zone used by dateToString.
                if (value instanceof Date) {
                    str = value.toString();
                } else if (value instanceof java.util.Date) {
                    str = dateToString((java.util.Date) value);
                } else if (value instanceof Number) {
                    str = numberToString((Number) value);
                } else {
                    str = value.toString();
                }

                if (str.contains(delimiter) || str.contains("\"") || str.contains("\n") || str.contains(";")) {
                    str = "\"" + str.replaceAll("\"", "\"\"") + "\"";
                }
            }

            writer.write(str);
        }
    }

    /**
     * The delimiter goes only between fields: hasMore is false for the last column, so a row ends
     * without a trailing delimiter.
     */
    public void nextColumn(boolean hasMore) throws IOException {
        column++;
        if (hasMore) {
            // not the last column
            writer.write(delimiter);
        }
    }

    public void nextRow() throws IOException {
        column = 0;
        row++;
        writer.write(newLine);
    }

    public void close() throws IOException {
        // Closing the OutputStreamWriter also closes the stream beneath it.
        writer.close();
    }
}
