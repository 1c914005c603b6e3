/*
 * Holds a table as three parallel arrays, names, classes and data[row][column], which the
 * constructors store or fill and the TableModel getters read directly, so their lengths must
 * agree. writeExternal and readExternal form a matched pair: the header, then one availability
 * flag per cell row by row, then only the non-null values column by column, each encoded by its
 * column's class. Any change to the order or encoding on one side must be mirrored on the other.
 */
package com.daltevex.data.table;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.imageio.ImageIO;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table held in memory, row by row. Its external form is the one DefaultDataFrame.readExternal
 * reads: version, row and column counts, names, classes, the availability of every cell row by
 * row, then the available values column by column in the form of the column's class.
 */
public class SimpleTableModel extends AbstractTableModel implements Externalizable {

    /**
     * Written first in every stream; readExternal reads it but does not act on it.
     */
    private static final int VERSION = 1;

    /**
     * Names of the columns; a null name when the table has no header.
     */
    protected String[] names;

    /**
     * Column classes; they pick each column's encoding when the table is externalized.
     */
    protected Class[] classes;

    /**
     * The values, data[row][column].
     */
    protected Object[][] data;

    public SimpleTableModel() {
        this(new String[0], new Class[0], new Object[0][]);
    }

    /**
     * Stores the arrays as given, without copying, so later changes to them show in the model.
     */
    public SimpleTableModel(final String[] names, final Class[] classes, final Object[][] data) {
        this.names = names;
        this.classes = classes;
        this.data = data;
    }

    /**
     * Copies the names, classes and values of the given table model.
     */
    public SimpleTableModel(final TableModel tableModel) {
        this(new String[tableModel.getColumnCount()], new Class[tableModel.getColumnCount()], new Object[tableModel.getRowCount()][tableModel.getColumnCount()]);
        // Columns outer, rows inner; the source model is queried once per cell.
        for (int c = 0; c < names.length; c++) {
            names[c] = tableModel.getColumnName(c);
            classes[c] = tableModel.getColumnClass(c);
            for (int r = 0; r < data.length; r++) {
                data[r][c] = tableModel.getValueAt(r, c);
            }
        }
    }

    public int getRowCount() {
        // Row count comes from data and column count from names, so every data row needs
        // names.length entries.
        return data.length;
    }

    public int getColumnCount() {
        return names.length;
    }

    @Override
    public String getColumnName(final int column) {
        return names[column];
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return classes[column];
    }

    public Object getValueAt(final int row, final int column) {
        return data[row][column];
    }

    public void writeExternal(final ObjectOutput out) throws IOException {
        out.writeInt(VERSION);
        out.writeInt(getRowCount());
        out.writeInt(getColumnCount());
        for (final String name : names) {
            out.writeUTF(name);
        }
        for (final Class cl : classes) {
            out.writeObject(cl);
        }
        // One flag per cell, row by row; a false flag means no value follows for that cell.
        for (final Object[] row : data) {
            for (final Object value : row) {
                out.writeBoolean(value != null);
            }
        }

        final WKBWriter wkbWriter = new WKBWriter();
        for (int column = 0; column < classes.length; column++) {
            final Class cl = classes[column];
            for (final Object[] row : data) {
                final Object value = row[column];
                if (value == null) {
                    continue;
                }
                // Classes are compared by identity, so only these exact classes get primitive
                // encodings, and every non-null value in such a column must be a Number (or
                // Boolean) or the cast fails. Example: a Double column holding 1.5 and null writes
                // the flags true, false and then the single double 1.5.
                if (cl == Double.class) {
                    out.writeDouble(((Number) value).doubleValue());
                } else if (cl == Float.class) {
                    out.writeFloat(((Number) value).floatValue());
                } else if (cl == Long.class) {
                    out.writeLong(((Number) value).longValue());
                } else if (cl == Integer.class) {
                    out.writeInt(((Number) value).intValue());
                } else if (cl == Short.class) {
                    out.writeShort(((Number) value).shortValue());
                } else if (cl == Byte.class) {
                    out.writeByte(((Number) value).byteValue());
                } else if (cl == Boolean.class) {
                    out.writeBoolean((Boolean) value);
                } else if (cl == BufferedImage.class) {
                    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ImageIO.write((BufferedImage) value, "png", bytes);
                    out.writeObject(bytes.toByteArray());
                } else if (Geometry.class.isAssignableFrom(cl)) {
                    out.writeObject(wkbWriter.write((Geometry) value));
                } else {
                    out.writeObject(value);
                }
            }
        }
    }

    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        // The version value is discarded, so every stream is read the same way whatever version it
        // carries.
        in.readInt(); // version
        final int rowCount = in.readInt();
        final int columnCount = in.readInt();
        names = new String[columnCount];
        classes = new Class[columnCount];
        // Fresh arrays replace the current ones, so the whole table is taken from the stream.
        data = new Object[rowCount][columnCount];
        for (int column = 0; column < columnCount; column++) {
            names[column] = in.readUTF();
        }
        for (int column = 0; column < columnCount; column++) {
            classes[column] = (Class) in.readObject();
        }
        // All flags are read before any value because the writer put them all ahead of the values.
        final boolean[][] available = new boolean[rowCount][columnCount];
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                available[row][column] = in.readBoolean();
            }
        }

        final WKBReader wkbReader = new WKBReader();
        for (int column = 0; column < columnCount; column++) {
            final Class cl = classes[column];
            for (int row = 0; row < rowCount; row++) {
                // Unavailable cells stay null, and no bytes are consumed for them.
                if (!available[row][column]) {
                    continue;
                }
                final Object value;
                // The branch order and class tests match writeExternal, so each value is read with
                // the same primitive or object call that wrote it.
                if (cl == Double.class) {
                    value = in.readDouble();
                } else if (cl == Float.class) {
                    value = in.readFloat();
                } else if (cl == Long.class) {
                    value = in.readLong();
                } else if (cl == Integer.class) {
                    value = in.readInt();
                } else if (cl == Short.class) {
                    value = in.readShort();
                } else if (cl == Byte.class) {
                    value = in.readByte();
                } else if (cl == Boolean.class) {
                    value = in.readBoolean();
                } else if (cl == BufferedImage.class) {
                    value = ImageIO.read(new ByteArrayInputStream((byte[]) in.readObject()));
                } else if (Geometry.class.isAssignableFrom(cl)) {
                    try {
                        value = wkbReader.read((byte[]) in.readObject());
                    } catch (ParseException e) {
                        throw new IOException(e);
                    }
                } else {
                    value = in.readObject();
                }
                data[row][column] = value;
            }
        }
    }
}
