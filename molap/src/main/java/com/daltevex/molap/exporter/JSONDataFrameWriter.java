package com.daltevex.molap.exporter;

import com.daltevex.molap.dataframe.DataFrame;

import org.json.simple.JSONValue;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes a data frame as a JSON array with one object per row: [{"name": value, ...}, ...].
 * Numbers and booleans are JSON numbers and booleans (doubles and floats keep a point or an
 * exponent), null and numbers that are not finite are null, dates go through dateToString and
 * everything else is a JSON string.
 */
public class JSONDataFrameWriter extends AbstractDataFrameWriter {
    private final Writer writer;
    private final String newLine;
    private final List<String> names = new ArrayList<>();
    private boolean header = true;
    private int row = 0;
    private int column = 0;
    private boolean propertyWritten = false;
    private String cell = "null";

    public JSONDataFrameWriter(Writer writer, String newLine) {
        this.writer = writer;
        this.newLine = newLine;
    }

    public void start() throws IOException {
        writer.write(begin());
    }

    /**
     * Column names are kept as the member names of each row.
     */
    public void writeColumnName(String value, boolean hasMore) {
        names.add(value);
    }

    public boolean includeType() {
        return false;
    }

    public void writeType(Class cl, boolean hasMore) {
    }

    public void writeCell(Object value, DataFrame dataFrame, Object rowKey, Object columnKey) throws IOException {
        cell = toJSON(value);
    }

    /**
     * Writes the member of the cell just given, null if none was given.
     */
    public void nextColumn(boolean hasMore) throws IOException {
        if (isProperty(column)) {
            if (!propertyWritten) {
                writer.write((row > 0 ? "," + newLine : "") + beginRow());
            }
            writer.write((propertyWritten ? ", " : "") + toJSON(names.get(column)) + ": " + cell);
            propertyWritten = true;
        }
        cell = "null";
        column++;
    }

    public void nextRow() throws IOException {
        if (header) {
            header = false;
        } else {
            writer.write((propertyWritten ? "" : (row > 0 ? "," + newLine : "") + beginRow()) + endRow());
            propertyWritten = false;
            row++;
        }
        column = 0;
    }

    public void close() throws IOException {
        writer.write(newLine + end());
        writer.close();
    }

    protected String begin() {
        return "[" + newLine;
    }

    protected String beginRow() {
        return "{";
    }

    protected boolean isProperty(int column) {
        return true;
    }

    protected String endRow() {
        return "}";
    }

    protected String end() {
        return "]" + newLine;
    }

    protected String toJSON(Object value) {
        if (value instanceof Number && !Double.isFinite(((Number) value).doubleValue())) {
            return "null";
        } else if (value instanceof Double || value instanceof Float) {
            // Java's form keeps a point or an exponent, so readers take the number back as a double.
            return value.toString();
        } else if (value instanceof Number) {
            return numberToString((Number) value);
        } else if (value instanceof Boolean) {
            return value.toString();
        } else if (value instanceof Date) {
            return "\"" + JSONValue.escape(dateToString((Date) value)) + "\"";
        } else if (value != null) {
            return "\"" + JSONValue.escape(value.toString()) + "\"";
        }
        return "null";
    }
}
