package com.daltevex.data.source;

import com.daltevex.data.typemap.TypemapModel;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * Reads a table from a comma delimited file.
 */
public class CommaDelimitedDataSource extends DelimitedDataSource {

    public CommaDelimitedDataSource(final URL url, final String defaultCharset) {
        super(url, defaultCharset, ',');
    }

    /**
     * Reads the file; its values are text unless a type row gives their types.
     *
     * @param parentComponent the parent of a progress monitor while reading, or null for none.
     * @param noHeader true if the first row holds values rather than column names.
     * @param typeRow true if the row after the header names the type of each column.
     */
    public TableModel load(final Component parentComponent, final boolean noHeader, final boolean typeRow) throws IOException, SQLException {
        return load(parentComponent, noHeader, typeRow, new TypemapModel.Builder[0]);
    }
}
