package com.daltevex.data.source;

import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.data.table.TableHelper;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a table from a delimited text file. A field may be quoted with double quotes, a quote
 * inside it doubled, as DelimitedStreamDataFrameWriter writes it; an empty field is null and an
 * empty line is no row.
 */
public abstract class DelimitedDataSource {

    private final URL url;
    private final String defaultCharset;
    private final char delimiter;

    /**
     * @param defaultCharset the charset of a file that starts with no byte order mark.
     */
    protected DelimitedDataSource(final URL url, final String defaultCharset, final char delimiter) {
        this.url = url;
        this.defaultCharset = defaultCharset;
        this.delimiter = delimiter;
    }

    /**
     * Reads the file into a table whose column types the builders give, one per column; a
     * column without a builder holds text.
     *
     * @param parentComponent the parent of a progress monitor while reading, or null for none.
     * @param noHeader true if the first row holds values rather than column names.
     * @param typeRow true if the row after the header names the type of each column, as
     * DelimitedStreamDataFrameWriter.writeType writes it; its builders replace the given ones.
     */
    protected SimpleTableModel load(final Component parentComponent, final boolean noHeader, final boolean typeRow, TypemapModel.Builder[] builders) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        try (Reader reader = open(parentComponent)) {
            String[] row = readRow(reader);
            while (row != null) {
                if (row.length > 1 || row[0] != null) {
                    rows.add(row);
                }
                row = readRow(reader);
            }
        }

        final int columnCount = rows.isEmpty() ? 0 : rows.get(0).length;
        final String[] names = noHeader || rows.isEmpty() ? new String[columnCount] : rows.remove(0);
        if (typeRow && !rows.isEmpty()) {
            final String[] types = rows.remove(0);
            builders = new TypemapModel.Builder[types.length];
            for (int c = 0; c < types.length; c++) {
                try {
                    builders[c] = types[c] != null ? DefaultTypemapModel.getInstance().getBuilder(types[c]) : null;
                } catch (Exception e) {
                    throw new IOException("Unknown type " + types[c], e);
                }
            }
        }
        final Class[] classes = new Class[columnCount];
        final Object[][] data = new Object[rows.size()][];
        for (int c = 0; c < columnCount; c++) {
            classes[c] = c < builders.length && builders[c] != null ? builders[c].getType() : String.class;
        }
        for (int r = 0; r < data.length; r++) {
            data[r] = Arrays.copyOf(rows.get(r), columnCount, Object[].class);
            for (int c = 0; c < columnCount; c++) {
                if (data[r][c] != null && classes[c] != String.class) {
                    try {
                        data[r][c] = builders[c].build((String) data[r][c]);
                    } catch (Exception e) {
                        throw new IOException("Row " + (r + 1) + ", column " + names[c] + ": " + e.getMessage(), e);
                    }
                }
            }
        }
        return new SimpleTableModel(names, classes, data);
    }

    /**
     * Opens the file as UTF-8 if it starts with the UTF-8 byte order mark, else in the default
     * charset.
     */
    private Reader open(final Component parentComponent) throws IOException {
        final InputStream is = new BufferedInputStream(TableHelper.open(url, parentComponent));
        is.mark(3);
        final int b0 = is.read();
        final int b1 = is.read();
        final int b2 = is.read();
        is.reset();
        String charset = defaultCharset;
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            is.skip(3);
            charset = "UTF-8";
        }
        return new BufferedReader(new InputStreamReader(is, charset));
    }

    /**
     * Reads the fields of the next row, or null at the end of the file.
     */
    private String[] readRow(final Reader reader) throws IOException {
        final List<String> fields = new ArrayList<>();
        final StringBuilder field = new StringBuilder();
        boolean quoted = false;
        int ch = reader.read();
        if (ch < 0) {
            return null;
        }
        while (true) {
            if (quoted) {
                if (ch == '"') {
                    reader.mark(1);
                    if (reader.read() == '"') {
                        field.append('"');
                    } else {
                        reader.reset();
                        quoted = false;
                    }
                } else if (ch < 0) {
                    throw new IOException("Quote not closed in " + url);
                } else {
                    field.append((char) ch);
                }
            } else if (ch == '"') {
                quoted = true;
            } else if (ch == delimiter || ch == '\n' || ch < 0) {
                fields.add(field.length() > 0 ? field.toString() : null);
                field.setLength(0);
                if (ch != delimiter) {
                    return fields.toArray(new String[0]);
                }
            } else if (ch != '\r') {
                field.append((char) ch);
            }
            ch = reader.read();
        }
    }
}
