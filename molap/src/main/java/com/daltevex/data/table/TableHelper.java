package com.daltevex.data.table;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTWriter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.ProgressMonitorInputStream;
import javax.swing.table.TableModel;

/**
 * Reads and writes tables as gzip-compressed serialized {@link SimpleTableModel}s.
 */
public class TableHelper {

    /**
     * The classes a serialized table may name or hold: its own, the column classes and the values
     * that the loaders and type converters give. Any other class is refused.
     */
    public static final ObjectInputFilter CLASS_FILTER = ObjectInputFilter.Config.createFilter("com.daltevex.**;java.lang.*;java.math.*;java.util.Date;java.sql.*;java.time.*;java.net.URL;java.awt.*;java.awt.color.*;java.awt.image.BufferedImage;javax.swing.table.AbstractTableModel;com.vividsolutions.jts.geom.*;!*");

    private TableHelper() {
    }

    /**
     * Reads a table written by {@link #write(TableModel, File)}.
     *
     * @param url the file to read.
     * @param parentComponent the parent of a progress monitor while reading, or null for none.
     */
    public static TableModel read(final URL url, final Component parentComponent) throws IOException {
        try (ObjectInputStream input = new ObjectInputStream(new BufferedInputStream(new GZIPInputStream(open(url, parentComponent), 64 * 1024), 64 * 1024))) {
            input.setObjectInputFilter(CLASS_FILTER);
            return (TableModel) input.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    /**
     * Opens the url for reading, behind a progress monitor when a parent component is given.
     *
     * @param parentComponent the parent of the progress monitor, or null for none.
     */
    public static InputStream open(final URL url, final Component parentComponent) throws IOException {
        final InputStream is = url.openStream();
        return parentComponent != null ? new ProgressMonitorInputStream(parentComponent, "Reading " + url, is) : is;
    }

    /**
     * Writes the names, classes and values of the table model to the file.
     */
    public static void write(final TableModel tableModel, final File file) throws IOException {
        try (ObjectOutputStream output = new ObjectOutputStream(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(file), 64 * 1024)))) {
            output.writeObject(new SimpleTableModel(tableModel));
        }
    }

    public static String convertGeometryToWKT(final Geometry geometry) {
        return new WKTWriter().write(geometry);
    }
}
