package com.daltevex.data.source;

import com.daltevex.data.typemap.TypemapModel;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * Reads a table from a tab delimited file.
 */
public class TabDelimitedDataSource extends DelimitedDataSource {

    public TabDelimitedDataSource(final URL url, final String defaultCharset) {
        super(url, defaultCharset, '\t');
    }

    /**
     * Reads the file; the builders give the types of the first columns, the others hold text.
     *
     * @param parentComponent the parent of a progress monitor while reading, or null for none.
     * @param noHeader true if the first row holds values rather than column names.
     */
    public TableModel load(final Component parentComponent, final boolean noHeader, final TypemapModel.Builder... builders) throws IOException, SQLException {
        return load(parentComponent, noHeader, false, builders);
    }
}
