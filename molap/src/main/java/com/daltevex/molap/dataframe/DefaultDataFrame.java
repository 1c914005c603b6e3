/*
 * Holds a table column by column, keyed by integer row positions and string column names: each
 * column lives in one MutableSeries, and its slot in the series array matches the column's address
 * in columnIndex, while rowIndex maps row keys for every series. The constructors fill that array
 * from a gzip-compressed binary stream, a Swing TableModel, another data frame, raw row-major
 * arrays, or ready-made indexes and series. The TableModel and data-frame paths run one task per
 * column on a fixed thread pool, and can try a chain of type converters to choose a primitive int
 * or double series before falling back to typed object arrays. freeze writes the binary layout
 * that the File constructor reads, and readExternal reads a separate layout built around
 * availability flags. The join methods and removeColumns return new frames that reuse this frame's
 * rowIndex and series objects, and the join columns look their values up through this frame each
 * time they are read.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.data.type.convert.ToByteArrayTypeConverter;
import com.daltevex.data.type.convert.ToColorTypeConverter;
import com.daltevex.data.type.convert.ToDateTypeConverter;
import com.daltevex.data.type.convert.ToDoubleFormatTypeConverter;
import com.daltevex.data.type.convert.ToGeometryTypeConverter;
import com.daltevex.data.type.convert.ToURLTypeConverter;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.molap.aggregates.cuboid.Cuboid;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.IntegerRangeUniqueIndex;
import com.daltevex.molap.index.MultiKey;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.AbstractSeries;
import com.daltevex.molap.series.DoubleSeries;
import com.daltevex.molap.series.IntegerSeries;
import com.daltevex.molap.series.MutableSeries;
import com.daltevex.molap.series.Series;
import com.daltevex.molap.series.SeriesFactory;
import com.daltevex.type.convert.ToBooleanTypeConverter;
import com.daltevex.type.convert.ToCommonTypeConverter;
import com.daltevex.type.convert.ToIntegerTypeConverter;
import com.daltevex.type.convert.TypeConverter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import gnu.trove.set.hash.THashSet;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.swing.table.TableModel;

/**
 * Default implementation of a data frame. Values are stored column by column in series.
 *
 */
public class DefaultDataFrame<V> extends AbstractDataFrame<Integer, String, V> implements MutableDataFrame<Integer, String, V>, Externalizable {

    /**
     * Multi-Threaded flag.
     */
    private static final boolean MULTITHREADED  = true;

    /**
     * Number of processors available.
     */
    private static final int nAvailableProcessors = Math.max(Runtime.getRuntime().availableProcessors(), 1);

    /**
     * Stores the data efficiently in series
     */
    private MutableSeries<Integer, V>[] series;

    /**
     * The index of the columns.
     */
    private DefaultUniqueIndex<String> columnIndex;

    /**
     * The index of the rows.
     */
    private UniqueIndex<Integer> rowIndex;

    /**
     * Magic number of the frozen file format.
     */
    private static final int MAGIC = 43610693;

    /**
     * File version number.
     */
    private static final int VERSION = 1;

    /**
     * Leaves series, columnIndex and rowIndex null, as Externalizable needs a public no-argument
     * constructor; readExternal must fill them before any accessor runs, because getRowCount and
     * getColumnCount dereference the indexes.
     */
    public DefaultDataFrame() {
        super();
    }


    /**
     * Creates a new data frame from the specified file.
     *
     * @param file the input file.
     */
    @Deprecated
    public DefaultDataFrame(final File file) throws IOException {
        // The stream stack is a 64 KiB buffer over the file, gzip decompression with a 64 KiB
        // buffer, and another 64 KiB buffer, wrapped in a DataInputStream, so this reverses
        // freeze(File), which gzips what freeze(OutputStream) writes.
        final FileInputStream fis = new FileInputStream(file);
        final InputStream in = new BufferedInputStream(new GZIPInputStream(new BufferedInputStream(fis, 65536), 65536), 65536);
        final DataInputStream input = new DataInputStream(in);

        // The magic number and the version are read only to move past them; their values are not
        // compared against MAGIC or VERSION.
        input.readInt(); // magic number
        input.readInt(); // version

        // The header continues with the row count and then the column count, each a four-byte
        // big-endian int, in the order that freeze writes them.
        final int rowCount = input.readInt();
        final int columnCount = input.readInt();

        //noinspection unchecked
        series = new MutableSeries[columnCount];
        // Row keys form the contiguous range 0 to rowCount - 1, matching the positional rows that
        // freeze iterated when it wrote the values.
        rowIndex = new IntegerRangeUniqueIndex(0, rowCount - 1);

        final String[] columns = new String[columnCount];

        // Each column block starts with the column name and a type name; the typemap resolves the
        // type name to a Java class, and that class chooses how the values that follow are
        // decoded.
        for (int column = 0; column < columnCount; column++) {
            columns[column] = input.readUTF();
            String type = input.readUTF();

            TypemapModel.Builder builder;
            try {
                builder = DefaultTypemapModel.getInstance().getBuilder(type);
            } catch (Exception e) {
                // A failure while resolving the type name is wrapped in IOException, so the caller
                // of this constructor deals with one checked exception type.
                throw new IOException(e);
            }

            // An Integer column is rowCount raw ints with no separate flags, so the only way to
            // spot a missing value is the sentinel; a real value equal to
            // IntegerSeries.NOT_AVAILABLE also loads as missing.
            if (builder.getType() == Integer.class) {
                final int[] values = new int[rowCount];
                final boolean[] available = new boolean[rowCount];
                for (int i = 0; i < rowCount; i++) {
                    values[i] = input.readInt();
                    available[i] = values[i] != IntegerSeries.NOT_AVAILABLE; // freeze writes getInt, which gives this for null
                }
                series[column] = (MutableSeries<Integer, V>) SeriesFactory.createInteger(values, available);

            } else if (builder.getType() == Double.class) {
                final double[] values = new double[rowCount];
                final boolean[] available = new boolean[rowCount];
                for (int i = 0; i < rowCount; i++) {
                    values[i] = input.readDouble();
                    available[i] = !Double.isNaN(values[i]);
                }
                series[column] = (MutableSeries<Integer, V>) SeriesFactory.createDouble(values, available);

            } else if (builder.getType() == String.class) {
                final int size = input.readInt();
                final String[] dictionary = new String[size];
                for (int i = 0; i < size; i++) {
                    dictionary[i] = input.readUTF();
                }

                final String[] values = new String[rowCount];
                // The pointer width follows the dictionary size, with the same thresholds freeze
                // uses: below 127 entries one signed byte, below 32767 a short, otherwise an int.
                // For example, 200 entries means short pointers. Any negative pointer reads as
                // null, and freeze writes -1 for null.
                if (size < Byte.MAX_VALUE) {
                    for (int i = 0; i < rowCount; i++) {
                        final int p = input.readByte();
                        if (p >= 0) {
                            values[i] = dictionary[p];
                        } else {
                            values[i] = null;
                        }
                    }

                } else if (size < Short.MAX_VALUE) {
                    for (int i = 0; i < rowCount; i++) {
                        final int p = input.readShort();
                        if (p >= 0) {
                            values[i] = dictionary[p];
                        } else {
                            values[i] = null;
                        }
                    }

                } else {
                    for (int i = 0; i < rowCount; i++) {
                        final int p = input.readInt();
                        if (p >= 0) {
                            values[i] = dictionary[p];
                        } else {
                            values[i] = null;
                        }
                    }
                }

                // Only Integer, Double and String have a branch here, so a column of any other
                // type leaves its slot null, and getColumnClass then reports null for it.
                series[column] = SeriesFactory.create(values);

            }
        }
        // Closing the DataInputStream closes the whole stack down to the FileInputStream.
        input.close();
        // Names are kept in file order, so the address of columns[i] in the new index is the slot
        // series[i] that was just filled.
        columnIndex = new DefaultUniqueIndex<String>(columns);
    }


    /**
     * Builds one series per TableModel column in parallel. With autoConvert false, each column's
     * declared class picks its storage through createSeries; with autoConvert true, converters
     * inspect the values to pick it. The column headers are then made unique, and the rows become
     * positions 0 to rowCount - 1.
     */
    public DefaultDataFrame(final TableModel tableModel, final boolean autoConvert) {
        //noinspection unchecked
        series = new MutableSeries[tableModel.getColumnCount()];

        // Each task writes only its own slot series[c], so the tasks share the array without
        // locking; the array is complete only after invokeAll returns.
        List<Callable<Object>> todo = new ArrayList<>();
        for (int column = 0; column < tableModel.getColumnCount(); column++) {
            // The anonymous Callable needs an effectively final copy of the loop counter.
            final int c = column;
            todo.add(new Callable<Object>() {
                public Object call() throws Exception {

                    if (!autoConvert) {
                        Class<?> columnClass = tableModel.getColumnClass(c);
                        createSeries(columnClass, tableModel, c);
                    } else {

                        // The adapter exposes one column to the converters (its declared class,
                        // each row's value and the row count) by reading the TableModel on demand.
                        TypeConverter.Input input = new TypeConverter.Input() {
                            public Class getType() {
                                return tableModel.getColumnClass(c);
                            }

                            public Object get(final int i) {
                                return tableModel.getValueAt(i, c);
                            }

                            public int size() {
                                return tableModel.getRowCount();
                            }
                        };

                        // Every task creates its own converter instances, so no converter object
                        // is shared between worker threads.
                        final ToCommonTypeConverter toCommonTypeConverter = new ToCommonTypeConverter();
                        final ToDoubleFormatTypeConverter toDoubleTypeConverter = new ToDoubleFormatTypeConverter();
                        final ToIntegerTypeConverter toIntegerTypeConverter = new ToIntegerTypeConverter();
                        final ToDateTypeConverter toDateTypeConverter = new ToDateTypeConverter();
                        final ToBooleanTypeConverter toBooleanTypeConverter = new ToBooleanTypeConverter();
                        final ToURLTypeConverter toURLTypeConverter = new ToURLTypeConverter();
                        final ToGeometryTypeConverter toGeometryTypeConverter = new ToGeometryTypeConverter();
                        final ToByteArrayTypeConverter toByteArrayTypeConverter = new ToByteArrayTypeConverter();
                        final ToColorTypeConverter toColorTypeConverter = new ToColorTypeConverter();

                        TypeConverter converter;
                        TypeConverter.Output output;

                        // Numbers are tried first: a column the double converter accepts is
                        // offered to the integer converter, and if that accepts too it gets the
                        // narrower int series; otherwise it is stored as doubles.
                        if (toDoubleTypeConverter.isConvertable(input)) {
                            if (toIntegerTypeConverter.isConvertable(input)) {

                                final int[] values = new int[input.size()];
                                final boolean[] available = new boolean[input.size()];
                                // The callback writes converted values straight into the primitive
                                // arrays; a null clears the available flag and leaves the int at
                                // 0.
                                output = new TypeConverter.Output() {
                                    public void setType(final Class type) {

                                    }

                                    public void set(final int i, final Object o) {
                                        if (o != null) {
                                            values[i] = ((Number) o).intValue();
                                            available[i] = true;
                                        } else {
                                            available[i] = false;
                                        }
                                    }
                                };
                                // The type returned by convert goes to an empty setType, so the
                                // stored type comes from SeriesFactory.createInteger and not from
                                // the converter.
                                output.setType(toIntegerTypeConverter.convert(input, output));
                                series[c] = (MutableSeries<Integer, V>) SeriesFactory.createInteger(values, available);

                            } else {

                                final double[] values = new double[input.size()];
                                final boolean[] available = new boolean[input.size()];
                                output = new TypeConverter.Output() {
                                    public void setType(final Class type) {

                                    }

                                    // A null makes the row unavailable and also stores NaN, so
                                    // both the flag and the value show that the row is missing.
                                    public void set(final int i, final Object o) {
                                        if (o != null) {
                                            if (o instanceof Double) {
                                                values[i] = (Double) o;
                                            } else {
                                                values[i] = ((Number) o).doubleValue();
                                            }
                                            available[i] = true;
                                        } else {
                                            values[i] = Double.NaN;
                                            available[i] = false;
                                        }
                                    }
                                };
                                output.setType(toDoubleTypeConverter.convert(input, output));
                                series[c] = (MutableSeries<Integer, V>) SeriesFactory.createDouble(values, available);
                            }
                        } else {
                            // A non-numeric column gets the first converter that accepts it, tried
                            // in a fixed order (boolean, date, URL, geometry, byte array, color);
                            // a column accepted by several of them takes the earliest. The common
                            // converter is the fallback whatever its isConvertable answers.
                            if (toBooleanTypeConverter.isConvertable(input)) {
                                converter = toBooleanTypeConverter;
                            } else if (toDateTypeConverter.isConvertable(input)) {
                                converter = toDateTypeConverter;
                            } else if (toURLTypeConverter.isConvertable(input)) {
                                converter = toURLTypeConverter;
                            } else if (toGeometryTypeConverter.isConvertable(input)) {
                                converter = toGeometryTypeConverter;
                            } else if (toByteArrayTypeConverter.isConvertable(input)) {
                                converter = toByteArrayTypeConverter;
                            } else if (toColorTypeConverter.isConvertable(input)) {
                                converter = toColorTypeConverter;
                            } else {
                                if (toCommonTypeConverter.isConvertable(input)) {
                                    // do nothing, no better conversion
                                }
                                converter = toCommonTypeConverter;
                            }

                            // The array's element class is converter.getType(), so each value
                            // passed to set must be an instance of that class; otherwise the JVM
                            // throws ArrayStoreException inside the task, and the constructor
                            // rethrows it as IllegalArgumentException.
                            final V[] values = (V[]) Array.newInstance(converter.getType(), tableModel.getRowCount());
                            output = new TypeConverter.Output() {
                                public void setType(final Class type) {

                                }

                                public void set(final int i, final Object o) {
                                    values[i] = (V) o;
                                }
                            };
                            output.setType(converter.convert(input, output));
                            series[c] = SeriesFactory.create(values);
                        }


                    }
                    return null;
                }
            });
        }

        // The pool has one thread per available processor, with a minimum of one because of the
        // Math.max in the field initializer.
        final ExecutorService executor;
        if (MULTITHREADED) {
            executor = Executors.newFixedThreadPool(nAvailableProcessors);
        } else {
            executor = Executors.newFixedThreadPool(1);
        }

        try {
            // invokeAll blocks until every column task has finished. The results are then checked
            // in column order, and the cause of the first failed column is rethrown inside
            // IllegalArgumentException. If invokeAll itself is interrupted, the exception is
            // dropped and the code goes on to build the column names.
            final List<Future<Object>> answers = executor.invokeAll(todo);
            for (Future<Object> answer : answers) {
                try {
                    answer.get();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    throw new IllegalArgumentException(e.getCause());
                }
            }
        } catch (InterruptedException e) {
            // ignored
        } finally {
            // The pool is shut down in finally, so its threads are released on every path,
            // including the rethrow of a column failure.
            executor.shutdown();
        }



        // Headers are interned and made unique by adding suffixes: for the headers a, a, a, the
        // third loop first tries a-0, which is taken, then a-1, giving a, a-0, a-1. A null header
        // becomes the column's position as text.
        final String[] columns = new String[tableModel.getColumnCount()];

        Set<String> unique = new HashSet<String>();
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (tableModel.getColumnName(i) != null) {
                final String header = tableModel.getColumnName(i).intern();

                int c = 0;
                String uniqueHeader = header;
                while (unique.contains(uniqueHeader)) {
                    uniqueHeader = header + "-" + c;
                    c++;
                }

                columns[i] = uniqueHeader;
                unique.add(uniqueHeader);
            } else {
                columns[i] = Integer.toString(i);
            }
        }
        columnIndex = new DefaultUniqueIndex<String>(columns);
        // Rows become positions 0 to getRowCount() - 1, which is how the tasks above indexed the
        // value arrays.
        rowIndex = new IntegerRangeUniqueIndex(0, tableModel.getRowCount() - 1);
    }


    /**
     * Creates a new instance of DefaultDataFrame.
     *
     * @param dataFrame a data frame.
     */
    public DefaultDataFrame(final DataFrame<Integer, String, V> dataFrame, final boolean autoConvert) {
        // Copies the columns through autoConvert, which runs the same converter chain as the
        // TableModel constructor or, without conversion, the declared-class createSeries. It then
        // makes the source's column names unique with the same suffix scheme and rebuilds the rows
        // as positions.
        this.series = autoConvert(dataFrame, autoConvert);

        final String[] columns = new String[dataFrame.getColumnCount()];

        Set<String> unique = new HashSet<String>();
        for (int column = 0; column < dataFrame.getColumnCount(); column++) {
            final String columnKey = dataFrame.getColumnKey(column);
            if (dataFrame.getColumnName(columnKey) != null) {
                String header = dataFrame.getColumnName(columnKey).intern();

                int c = 0;
                String uniqueHeader = header;
                while (unique.contains(uniqueHeader)) {
                    uniqueHeader = header + "-" + c;
                    c++;
                }

                columns[column] = uniqueHeader;

                unique.add(uniqueHeader);
            } else {
                columns[column] = Integer.toString(column);
            }
        }
        columnIndex = new DefaultUniqueIndex<String>(columns);
        rowIndex = new IntegerRangeUniqueIndex(0, dataFrame.getRowCount() - 1);
    }

    /**
     * Returns a new array with one series per source column, read in the source's column-address
     * order. Values are read by row address through getRowKey, so the result is positional
     * whatever keys the source uses. If the wait for the tasks is interrupted, the array is
     * returned with whatever slots the tasks had filled.
     */
    private MutableSeries<Integer, V>[] autoConvert(final DataFrame<Integer, String, V> dataFrame, final boolean autoConvert) {
        //noinspection unchecked
        final MutableSeries<Integer, V>[] series = new MutableSeries[dataFrame.getColumnCount()];

        List<Callable<Object>> todo = new ArrayList<>();
        for (int column = 0; column < dataFrame.getColumnCount(); column++) {
            @SuppressWarnings({"UnnecessaryLocalVariable"})
            final String c = dataFrame.getColumnKey(column);
            // A separate copy of the position is needed because the task writes
            // series[columnIndex] while c holds the column key.
            final int columnIndex = column;
            todo.add(new Callable<Object>() {
                public Object call() throws Exception {

                    if (!autoConvert) {
                        createSeries(dataFrame, c, series, columnIndex);
                    } else {

                        // This adapter converts each position i to the source's row key before
                        // reading, so the converters see the rows in address order.
                        TypeConverter.Input input = new TypeConverter.Input() {
                            public Class getType() {
                                return dataFrame.getColumnClass(c);
                            }

                            public Object get(final int i) {
                                return dataFrame.getValueAt(dataFrame.getRowKey(i), c);
                            }

                            public int size() {
                                return dataFrame.getRowCount();
                            }
                        };

                        final ToCommonTypeConverter toCommonTypeConverter = new ToCommonTypeConverter();
                        final ToDoubleFormatTypeConverter toDoubleTypeConverter = new ToDoubleFormatTypeConverter();
                        final ToIntegerTypeConverter toIntegerTypeConverter = new ToIntegerTypeConverter();
                        final ToDateTypeConverter toDateTypeConverter = new ToDateTypeConverter();
                        final ToBooleanTypeConverter toBooleanTypeConverter = new ToBooleanTypeConverter();
                        final ToURLTypeConverter toURLTypeConverter = new ToURLTypeConverter();
                        final ToGeometryTypeConverter toGeometryTypeConverter = new ToGeometryTypeConverter();
                        final ToByteArrayTypeConverter toByteArrayTypeConverter = new ToByteArrayTypeConverter();
                        final ToColorTypeConverter toColorTypeConverter = new ToColorTypeConverter();

                        TypeConverter converter;
                        TypeConverter.Output output;

                        if (toDoubleTypeConverter.isConvertable(input)) {
                            if (toIntegerTypeConverter.isConvertable(input)) {

                                final int[] values = new int[input.size()];
                                final boolean[] available = new boolean[input.size()];
                                output = new TypeConverter.Output() {
                                    public void setType(final Class type) {
                                    }

                                    public void set(final int i, final Object o) {
                                        if (o != null) {
                                            values[i] = ((Number) o).intValue();
                                            available[i] = true;
                                        } else {
                                            available[i] = false;
                                        }
                                    }
                                };
                                output.setType(toIntegerTypeConverter.convert(input, output));
                                series[columnIndex] = (MutableSeries<Integer, V>) SeriesFactory.createInteger(values, available);

                            } else {

                                final double[] values = new double[input.size()];
                                final boolean[] available = new boolean[input.size()];

                                output = new TypeConverter.Output() {
                                    public void setType(final Class type) {
                                    }

                                    // Unlike the TableModel path, a non-null value that is not a
                                    // Number is stored as missing (NaN, not available) instead of
                                    // failing the cast.
                                    public void set(final int i, final Object o) {
                                        if (o != null) {
                                            if (o instanceof Double) {
                                                values[i] = (Double) o;
                                                available[i] = true;
                                            } else if (o instanceof Number) {
                                                values[i] = ((Number) o).doubleValue();
                                                available[i] = true;
                                            } else {
                                                values[i] = Double.NaN;
                                                available[i] = false;
                                            }
                                        } else {
                                            values[i] = Double.NaN;
                                            available[i] = false;
                                        }
                                    }
                                };
                                output.setType(toDoubleTypeConverter.convert(input, output));
                                series[columnIndex] = (MutableSeries<Integer, V>) SeriesFactory.createDouble(values, available);
                            }
                        } else {
                            if (toBooleanTypeConverter.isConvertable(input)) {
                                converter = toBooleanTypeConverter;
                            } else if (toDateTypeConverter.isConvertable(input)) {
                                converter = toDateTypeConverter;
                            } else if (toURLTypeConverter.isConvertable(input)) {
                                converter = toURLTypeConverter;
                            } else if (toGeometryTypeConverter.isConvertable(input)) {
                                converter = toGeometryTypeConverter;
                            } else if (toByteArrayTypeConverter.isConvertable(input)) {
                                converter = toByteArrayTypeConverter;
                            } else if (toColorTypeConverter.isConvertable(input)) {
                                converter = toColorTypeConverter;
                            } else {
                                if (toCommonTypeConverter.isConvertable(input)) {
                                    // do nothing, no better conversion
                                }
                                converter = toCommonTypeConverter;
                            }

                            // The element class comes from the chosen converter, with one slot per
                            // source row; values of another class raise ArrayStoreException, which
                            // surfaces as IllegalArgumentException from the constructor.
                            final V[] values = (V[]) Array.newInstance(converter.getType(), dataFrame.getRowCount());
                            output = new TypeConverter.Output() {
                                public void setType(final Class type) {

                                }

                                public void set(final int i, final Object o) {
                                    values[i] = (V) o;
                                }
                            };
                            output.setType(converter.convert(input, output));

                            series[columnIndex] = SeriesFactory.create(values);
                        }


                    }
                    return null;
                }
            });
        }

        final ExecutorService executor;
        if (MULTITHREADED) {
            executor = Executors.newFixedThreadPool(nAvailableProcessors);
        } else {
            executor = Executors.newFixedThreadPool(1);
        }

        try {
            // Failures are handled as in the TableModel constructor: the first failed column, in
            // column order, is rethrown as IllegalArgumentException, and the pool is shut down in
            // finally.
            final List<Future<Object>> answers = executor.invokeAll(todo);
            for (Future<Object> answer : answers) {
                try {
                    answer.get();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    throw new IllegalArgumentException(e.getCause());
                }
            }
            return series;

        } catch (InterruptedException e) {
            return series;
        } finally {
            executor.shutdown();
        }

    }


    /**
     * Creates a new instance of DefaultDataFrame.
     *
     * @param tableModel the table model to store in the data frame.
     */
    public DefaultDataFrame(final TableModel tableModel) {
        // Uses each column's declared class as it is, with no value inspection, which is the
        // autoConvert false path.
        this(tableModel, false);
    }

    /**
     * Creates a new instance of DefaultDataFrame.
     *
     * @param names names of columns.
     * @param classes type of columns.
     * @param data values.
     */
    public DefaultDataFrame(final String[] names, final Class[] classes, final V[][] data) {
        //noinspection unchecked
        series = new MutableSeries[names.length];

        // data is row-major, data[row][column], and is transposed into one array per column whose
        // element class is classes[c]. Every row must have at least names.length entries. For
        // example, names {n, s} with data {{1, x}, {2, y}} gives column n = [1, 2] and column s =
        // [x, y].
        final int rowCount = data.length;
        for (int c = 0; c < names.length; c++) {
            final V[] values = (V[]) Array.newInstance(classes[c], rowCount);
            for (int r = 0; r < rowCount; r++) {
                values[r] = data[r][c];
            }

            // Each series is created with its interned column name, unlike the unnamed series that
            // the other constructors build.
            series[c] = SeriesFactory.create(names[c].intern(), values);
        }

        final String[] columns = new String[names.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = names[i].intern();
        }
        System.arraycopy(names, 0, columns, 0, names.length);
        // Column addresses follow the order of names, matching the slots series[c] filled above.
        columnIndex = new DefaultUniqueIndex<String>(columns);
        //noinspection unchecked
        rowIndex = new IntegerRangeUniqueIndex(0, rowCount - 1);
    }


    /**
     * Copies another frame, using the UseFirst duplicate policy for its column keys.
     */
    public DefaultDataFrame(final DataFrame dataFrame) {
        this(dataFrame, UniqueIndex.Duplicate.UseFirst);
    }

    /**
     * Creates a new instance of DataFrame from the specified DataFrame {@code dataFrame}.
     *
     * @param dataFrame the data frame to copy.
     */
    public DefaultDataFrame(final DataFrame dataFrame, final UniqueIndex.Duplicate duplicate) {
        //noinspection unchecked
        series = new MutableSeries[dataFrame.getColumnCount()];

        // Copies the columns one after another on the calling thread, choosing storage by declared
        // class. The slot c follows the order in which dataFrame.columns() iterates.
        int c = 0;
        for (Object column : dataFrame.columns()) {
            createSeries(dataFrame, column, series, c);

            c++;
        }

        final String[] columns = new String[dataFrame.getColumnCount()];
        for (int i = 0; i < dataFrame.getColumnCount(); i++) {
            // Column keys of any type become interned strings through toString, and the duplicate
            // policy tells DefaultUniqueIndex how to handle keys that repeat after that
            // conversion.
            columns[i] = dataFrame.getColumnKey(i).toString().intern();
        }
        columnIndex = new DefaultUniqueIndex<String>(duplicate, columns);
        rowIndex = new IntegerRangeUniqueIndex(0, dataFrame.getRowCount() - 1);
    }


    /**
     * Stores the given indexes and array by reference without copying them. series[i] must be the
     * column at address i of columnIndex, and must accept the keys of rowIndex.
     */
    public DefaultDataFrame(final UniqueIndex<Integer> rowIndex, final DefaultUniqueIndex<String> columnIndex, final MutableSeries<Integer, V>[] series) {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.series = series;
    }

    /**
     * Primitive storage is chosen by the declared class, matching both the primitive and the boxed
     * form of int, long, float and double. Each cell is cast to the boxed type, so a cell of
     * another type throws ClassCastException, which the thread pool turns into
     * IllegalArgumentException. Any other class gets an object array of that class.
     */
    private void createSeries(final Class<?> columnClass, final TableModel tableModel, final int c) {
        if (columnClass == int.class || columnClass == Integer.class) {
            final int[] values = new int[tableModel.getRowCount()];
            final boolean[] available = new boolean[tableModel.getRowCount()];
            for (int r = 0; r < tableModel.getRowCount(); r++) {
                final Integer valueAt = (Integer) tableModel.getValueAt(r, c);
                if (valueAt != null) {
                    available[r] = true;
                    values[r] = valueAt;
                } else {
                    available[r] = false;
                }
            }
            series[c] = (MutableSeries<Integer, V>) SeriesFactory.createInteger(values, available);

        } else if (columnClass == long.class || columnClass == Long.class) {
            final long[] values = new long[tableModel.getRowCount()];
            final boolean[] available = new boolean[tableModel.getRowCount()];
            for (int r = 0; r < tableModel.getRowCount(); r++) {
                final Long valueAt = (Long) tableModel.getValueAt(r, c);
                if (valueAt != null) {
                    available[r] = true;
                    values[r] = valueAt;
                } else {
                    available[r] = false;
                }
            }
            series[c] = (MutableSeries<Integer, V>) SeriesFactory.createLong(values, available);

        } else if (columnClass == float.class || columnClass == Float.class) {
            final float[] values = new float[tableModel.getRowCount()];
            final boolean[] available = new boolean[tableModel.getRowCount()];
            for (int r = 0; r < tableModel.getRowCount(); r++) {
                final Float valueAt = (Float) tableModel.getValueAt(r, c);
                if (valueAt != null) {
                    available[r] = true;
                    values[r] = valueAt;
                } else {
                    available[r] = false;
                }
            }
            //noinspection unchecked
            series[c] = (MutableSeries<Integer, V>) SeriesFactory.createFloat(values, available);

        } else if (columnClass == double.class || columnClass == Double.class) {
            final double[] values = new double[tableModel.getRowCount()];
            final boolean[] available = new boolean[tableModel.getRowCount()];
            for (int r = 0; r < tableModel.getRowCount(); r++) {
                final Double valueAt = (Double) tableModel.getValueAt(r, c);
                if (valueAt != null) {
                    available[r] = true;
                    values[r] = valueAt;
                } else {
                    available[r] = false;
                }
            }
            //noinspection unchecked
            series[c] = (MutableSeries<Integer, V>) SeriesFactory.createDouble(values, available);

        } else {
            final V[] values = (V[]) Array.newInstance(columnClass, tableModel.getRowCount());
            for (int r = 0; r < tableModel.getRowCount(); r++) {
                final V valueAt = (V) tableModel.getValueAt(r, c);
                try {
                    // The Cuboid.ALL instance is compared by identity and stored as null, so it
                    // never appears as a column value.
                    if (valueAt != Cuboid.ALL) {
                        try {
                            // A value that cannot be stored in the array's element class is
                            // reported on stderr, and that row stays null instead of failing the
                            // whole column.
                            values[r] = valueAt;
                        } catch (ArrayStoreException e) {
                            System.err.println("Cannot store " + valueAt.getClass() + " into " + values.getClass());
                        }
                    } else {
                        values[r] = null;
                    }
                } catch (ArrayStoreException e) {
                    System.err.println(valueAt + ", " + valueAt.getClass() + ": " + columnClass);
                    e.printStackTrace();
                }
            }
            series[c] = SeriesFactory.create(values);
        }
    }

    /**
     * Works like the TableModel version, but reads each cell by row key in address order through
     * getRowKey(r), and writes the result into the slot of the array the caller passes in. The
     * autoConvert tasks (in parallel) and the copy constructor (sequentially) both call it.
     */
    private void createSeries(final DataFrame dataFrame, final Object c, final MutableSeries<Integer, V>[] series, final int columnIndex) {
        final Class columnClass = dataFrame.getColumnClass(c);
        //noinspection EqualsBetweenInconsistentObjectTypes
        if (columnClass == int.class || columnClass == Integer.class) {
            final int[] values = new int[dataFrame.getRowCount()];
            final boolean[] available = new boolean[dataFrame.getRowCount()];
            for (int r = 0; r < dataFrame.getRowCount(); r++) {
                final Integer valueAt = (Integer) dataFrame.getValueAt(dataFrame.getRowKey(r), c);
                if (valueAt != null) {
                    available[r] = true;
                    values[r] = valueAt;
                } else {
                    available[r] = false;
                }
            }
            //noinspection unchecked
            series[columnIndex] = (MutableSeries<Integer, V>) SeriesFactory.createInteger(values, available);

        } else if (columnClass == long.class || columnClass == Long.class) {
            final long[] values = new long[dataFrame.getRowCount()];
            final boolean[] available = new boolean[dataFrame.getRowCount()];
            for (int r = 0; r < dataFrame.getRowCount(); r++) {
                final Long valueAt = (Long) dataFrame.getValueAt(dataFrame.getRowKey(r), c);
                if (valueAt != null) {
                    available[r] = true;
                    values[r] = valueAt;
                } else {
                    available[r] = false;
                }
            }
            //noinspection unchecked
            series[columnIndex] = (MutableSeries<Integer, V>) SeriesFactory.createLong(values, available);

        } else if (columnClass == float.class || columnClass == Float.class) {
            final float[] values = new float[dataFrame.getRowCount()];
            final boolean[] available = new boolean[dataFrame.getRowCount()];
            for (int r = 0; r < dataFrame.getRowCount(); r++) {
                final Float valueAt = (Float) dataFrame.getValueAt(dataFrame.getRowKey(r), c);
                if (valueAt != null) {
                    available[r] = true;
                    values[r] = valueAt;
                } else {
                    available[r] = false;
                }
            }
            //noinspection unchecked
            series[columnIndex] = (MutableSeries<Integer, V>) SeriesFactory.createFloat(values, available);

        } else if (columnClass == double.class || columnClass == Double.class) {
            final double[] values = new double[dataFrame.getRowCount()];
            final boolean[] available = new boolean[dataFrame.getRowCount()];
            for (int r = 0; r < dataFrame.getRowCount(); r++) {
                final Double valueAt = (Double) dataFrame.getValueAt(dataFrame.getRowKey(r), c);
                if (valueAt != null) {
                    available[r] = true;
                    values[r] = valueAt;
                } else {
                    available[r] = false;
                }
            }
            //noinspection unchecked
            series[columnIndex] = (MutableSeries<Integer, V>) SeriesFactory.createDouble(values, available);

        } else {
            // Other classes get an array of the declared class; Cuboid.ALL is stored as null, and
            // a value that does not fit prints a stack trace and leaves that row null.
            final V[] values = (V[]) Array.newInstance(columnClass, dataFrame.getRowCount());
            for (int r = 0; r < dataFrame.getRowCount(); r++) {
                final V valueAt = (V) dataFrame.getValueAt(dataFrame.getRowKey(r), c);
                try {
                    if (valueAt != Cuboid.ALL) {
                        try {
                            values[r] = valueAt;
                        } catch (ArrayStoreException e) {
                            e.printStackTrace();
                        }
                    } else {
                        values[r] = null;
                    }
                } catch (ArrayStoreException e) {
                    System.err.println(valueAt + ", " + valueAt.getClass() + ": " + columnClass);
                    e.printStackTrace();
                }
            }
            series[columnIndex] = SeriesFactory.create(values);
        }
    }


    /**
     * Freezes this DataFrame into a gzip-compressed file.
     *
     * @param file an output file
     * @throws IOException
     */
    public void freeze(final File file) throws IOException {
        // The stack is the file, a buffer and gzip compression. finish writes the gzip trailer and
        // flush pushes the buffered bytes; they run in finally so the file is closed even when
        // writing fails.
        final FileOutputStream fos = new FileOutputStream(file);
        final OutputStream bos = new BufferedOutputStream(fos);
        final GZIPOutputStream gzipOut = new GZIPOutputStream(bos);
        try {
            freeze(gzipOut);
        } finally {
            gzipOut.finish();
            gzipOut.flush();
            fos.close();
        }
    }

    public void writeExternal(final ObjectOutput out) throws IOException {

        throw new UnsupportedOperationException("Not implemented");
    }

    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        // The layout is a version int and then, when it is positive, the row count and column
        // count, every column name as UTF, every column class as an object, a row-major matrix of
        // availability booleans, and finally the present values column by column. A version of 0
        // or less reads nothing more and leaves the frame empty.
        int version = in.readInt();

        if (version > 0) {
            final int rowCount = in.readInt();
            final int columnCount = in.readInt();
            //noinspection unchecked
            this.series = new MutableSeries[columnCount];
            // Rows are positions 0 to rowCount - 1, matching the row order of the availability
            // matrix and of the values.
            this.rowIndex = new IntegerRangeUniqueIndex(0, rowCount - 1);

            String[] names = new String[columnCount];
            Class[] classes = new Class[columnCount];

            for (int column = 0; column < columnCount; column++) {
                names[column] = in.readUTF();
            }

            for (int column = 0; column < columnCount; column++) {
                classes[column] = (Class) in.readObject();
            }

            columnIndex = new DefaultUniqueIndex<String>(names);
            // The flags are stored column-major for use per column, while the stream is row-major:
            // with 2 rows and 2 columns the booleans arrive as r0c0, r0c1, r1c0, r1c1, hence the
            // swapped loop indices.
            boolean[][] isAvailable = new boolean[columnCount][rowCount];

            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < columnCount; column++) {
                    isAvailable[column][row] = in.readBoolean();
                }
            }

            for (int column = 0; column < columnCount; column++) {
                String name = names[column];

                Class cl = classes[column];
                boolean[] cIsAvailable = isAvailable[column];

                // A value is read only where its flag is true, so missing rows take no bytes.
                // Double and Integer become primitive series that keep the flag array; Float,
                // Long, Short, Byte and Boolean become boxed arrays in which a missing row is
                // null.
                if (cl == Double.class) {
                    double[] c = new double[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            c[row] = in.readDouble();
                        }
                    }
                    series[column] = (MutableSeries) SeriesFactory.createDouble(c, cIsAvailable);

                } else if (cl == Float.class) {
                    Float[] c = new Float[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            c[row] = in.readFloat();
                        }
                    }
                    series[column] = SeriesFactory.create(c);

                } else if (cl == Long.class) {
                    Long[] c = new Long[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            c[row] = in.readLong();
                        }
                    }
                    series[column] = SeriesFactory.create(c);

                } else if (cl == Integer.class) {
                    int[] c = new int[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            c[row] = in.readInt();
                        }
                    }
                    series[column] = (MutableSeries) SeriesFactory.createInteger(c, cIsAvailable);

                } else if (cl == Short.class) {
                    Short[] c = new Short[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            c[row] = in.readShort();
                        }
                    }
                    series[column] = SeriesFactory.create(c);

                } else if (cl == Byte.class) {
                    Byte[] c = new Byte[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            c[row] = in.readByte();
                        }
                    }
                    series[column] = SeriesFactory.create(c);

                } else if (cl == Boolean.class) {
                    Boolean[] c = new Boolean[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            c[row] = in.readBoolean();
                        }
                    }
                    series[column] = SeriesFactory.create(c);

                } else if (cl == java.awt.image.BufferedImage.class) {
                    final BufferedImage[] c = new BufferedImage[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            // ImageIO's disk cache is turned off while each image is decoded from
                            // its in-memory bytes, and the previous setting is restored
                            // afterwards.
                            final boolean useCache = ImageIO.getUseCache();
                            ImageIO.setUseCache(false);
                            final byte[] array = (byte[]) in.readObject();
                            final ByteArrayInputStream bai = new ByteArrayInputStream(array);
                            final BufferedImage image = ImageIO.read(bai);
                            ImageIO.setUseCache(useCache);
                            c[row] = image;
                        }
                    }
                    series[column] = SeriesFactory.create(c);

                } else if (Geometry.class.isAssignableFrom(cl)) {
                    final Geometry[] c = new Geometry[rowCount];
                    final WKBReader reader = new WKBReader();
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            byte[] array = (byte[]) in.readObject();
                            try {
                                c[row] = reader.read(array);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        series[column] = SeriesFactory.create(c);
                    }
                } else if (cl == String.class) {
                    // Present strings are collected along with a set of distinct values that stops
                    // growing at Short.MAX_VALUE entries. Fewer than 127 distinct values gives
                    // byte pointers, fewer than 32767 gives short pointers, and reaching the cap
                    // stores a plain String array. For example, 50 distinct values give bytes and
                    // 1000 give shorts.
                    boolean useDictionary = true;
                    THashSet<String> set = new THashSet<String>();
                    String[] c = new String[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            String s = (String) in.readObject();
                            c[row] = s;
                            if (set.size() < Short.MAX_VALUE) {
                                set.add(s);
                            }
                        }
                    }

                    if (set.size() < Short.MAX_VALUE) {
                        if (set.size() < Byte.MAX_VALUE) {
                            // dictionary[i] is the key at address i of the index built from the
                            // set, so storing each row's address as its pointer maps the row back
                            // to its string.
                            DefaultUniqueIndex<String> index = new DefaultUniqueIndex<String>(set, false);
                            String[] dictionary = new String[index.getSize()];
                            for (int i = 0; i < dictionary.length; i++) {
                                dictionary[i] = index.getKey(i);
                            }
                            byte[] pointers = new byte[rowCount];
                            for (int i = 0; i < c.length; i++) {
                                String s = c[i];
                                if (s != null) {
                                    // Every address here is below 127 and so fits a signed byte
                                    // unchanged, which leaves -1 free to mark a null row.
                                    pointers[i] = (byte) index.getAddress(s);
                                } else {
                                    pointers[i] = -1;
                                }
                            }
                            //noinspection unchecked
                            series[column] = (MutableSeries) SeriesFactory.create(name, dictionary, pointers);

                        } else {
                            DefaultUniqueIndex<String> index = new DefaultUniqueIndex<String>(set, false);
                            String[] dictionary = new String[index.getSize()];
                            for (int i = 0; i < dictionary.length; i++) {
                                dictionary[i] = index.getKey(i);
                            }
                            short[] pointers = new short[rowCount];
                            for (int i = 0; i < c.length; i++) {
                                String s = c[i];
                                if (s != null) {
                                    // Every address here is below 32767 and fits a signed short,
                                    // with -1 kept for null rows.
                                    pointers[i] = (short) index.getAddress(s);
                                } else {
                                    pointers[i] = -1;
                                }
                            }
                            //noinspection unchecked
                            series[column] = (MutableSeries) SeriesFactory.create(name, dictionary, pointers);
                        }
                    } else {
                        series[column] = SeriesFactory.create(c);
                    }
                } else {
                    // Any other class is read with readObject for each present row into an Object
                    // array, and missing rows stay null.
                    Object[] c = new Object[rowCount];
                    for (int row = 0; row < rowCount; row++) {
                        if (cIsAvailable[row]) {
                            c[row] = in.readObject();
                        }
                    }
                    series[column] = SeriesFactory.create(c);
                }
            }
        }
    }


    /**
     * Writes magic, version, row count and column count, then for each column its name, its
     * typemap type name and its values. The DataOutputStream is closed at the end, which also
     * closes the stream passed in.
     */
    @Deprecated
    public void freeze(final OutputStream os) throws IOException {
        final DataOutputStream output = new DataOutputStream(os);
        output.writeInt(MAGIC);
        output.writeInt(VERSION);
        output.writeInt(getRowCount());
        output.writeInt(getColumnCount());

        for (String column : columns()) {
            Class type = getColumnClass(column);

            output.writeUTF(column);
            output.writeUTF(DefaultTypemapModel.getInstance().getType(type));

            // The backing series is found by the column's address, the same slot that the
            // constructors filled.
            Series<Integer, V> s = series[getColumnAddress(column)];

            // Raw ints are written only when the declared type is Integer and the series really is
            // an IntegerSeries, one getInt per row key in row order; a progress line goes to
            // stdout.
            if (type == Integer.class && s instanceof IntegerSeries) {
                System.out.println("Writing " + column + " as array of int");

                IntegerSeries is = (IntegerSeries) s;
                for (Integer row : rows()) {
                    output.writeInt(is.getInt(row));
                }
            } else if (type == Double.class && s instanceof DoubleSeries) {
                // Raw doubles are written one per row from getDouble, and the File constructor
                // reads NaN back as missing.
                DoubleSeries ds = (DoubleSeries) s;
                for (Integer row : rows()) {
                    output.writeDouble(ds.getDouble(row));
                }
            } else if (type == String.class) {
                // The index is built from the column's values in row order, so it holds each
                // distinct string once; its addresses become the pointers written below.
                DefaultUniqueIndex<String> index = new DefaultUniqueIndex<String>(new Iterable<String>() {
                    public Iterator<String> iterator() {
                        final Iterator<Integer> rows = rows().iterator();
                        return new Iterator<String>() {
                            public boolean hasNext() {
                                return rows.hasNext();
                            }

                            public String next() {
                                return (String) s.get(rows.next());
                            }

                            public void remove() {
                                throw new UnsupportedOperationException();
                            }
                        };
                    }
                }, false);
                index = index.remove((String) null); // null takes no address, so the pointers match the dictionary
                int size = index.getSize();
                output.writeInt(index.contains(null) ? size - 1 : size); // null is not written to the dictionary
                for (String value : index.keys()) {
                    if (value != null) {
                        output.writeUTF(value);
                    }
                }
                // This uses the same width thresholds as the File constructor: 126 entries still
                // fit byte pointers, while 127 switch to shorts.
                if (size < Byte.MAX_VALUE) {
                    System.out.println("Writing " + column + " with dictionary of bytes");

                    for (Integer row : rows()) {
                        String value = (String) s.get(row);
                        if (value != null) {
                            output.writeByte(index.getAddress(value));
                        } else {
                            output.writeByte(-1);
                        }
                    }
                } else if (size < Short.MAX_VALUE) {
                    System.out.println("Writing " + column + " with dictionary of shorts");

                    for (Integer row : rows()) {
                        String value = (String) s.get(row);
                        if (value != null) {
                            output.writeShort(index.getAddress(value));
                        } else {
                            output.writeShort(-1);
                        }
                    }
                } else {
                    System.out.println("Writing " + column + " with dictionary of int");

                    for (Integer row : rows()) {
                        String value = (String) s.get(row);
                        if (value != null) {
                            output.writeInt(index.getAddress(value));
                        } else {
                            output.writeInt(-1);
                        }
                    }
                }
            } else {
                // other types are read but not written
                for (Integer row : rows()) {
                    s.get(row);
                }
            }
        }

        output.flush();
        output.close();
    }


    /**
     * Returns this frame's own column index object, which the joins and removeColumns also pass to
     * or derive from for their results.
     */
    public DefaultUniqueIndex<String> getColumnIndex() {
        return columnIndex;
    }

    public UniqueIndex<Integer> getRowIndex() {
        return rowIndex;
    }

    public Iterable<String> columns() {
        return columnIndex.keys();
    }

    /**
     * Every row reports Object.class, whatever its key.
     */
    public Class getRowClass(final Integer row) {
        return Object.class;
    }

    /**
     * The assert states the precondition that the column exists. A slot that holds no series, such
     * as a column type the File constructor has no branch for, gives null.
     */
    public Class getColumnClass(final String column) {
        int index = columnIndex.getAddress(column);
        assert index >= 0 : "Could not find column named " + column;

        final MutableSeries<Integer, V> series = this.series[index];
        if (series != null) {
            return series.getType();
        } else {
            return null;
        }
    }

    public Series<String, ?> getRow(final Integer row) {
        return null;
    }

    /**
     * Wraps the column's backing series in a StoredColumnSeries, which resolves the slot once,
     * when it is created.
     */
    public Series<Integer, V> getColumn(final String column) {
        return new StoredColumnSeries(column);
    }

    /**
     * Both keys are turned into addresses first, and the row address is then passed to the series
     * as its key, so stored series are keyed by row position. An unknown row or column gives null.
     */
    public V getValueAt(final Integer row, final String column) {
        final int c = columnIndex.getAddress(column);
        final int r = rowIndex.getAddress(row);

        if (r >= 0 && c >= 0) {
            return series[c].get(r);
        }
        else {
            return null;
        }
    }

    /**
     * The row key goes straight to the column's series without passing through rowIndex, unlike
     * getValueAt, which looks up the address first.
     */
    public void setValueAt(final Integer row, final String column, final V value) {
        series[columnIndex.getAddress(column)].set(row, value);
    }

    public Iterable<Integer> rows() {
        return rowIndex.keys();
    }

    public Integer getRowKey(final int index) {
        return rowIndex.getKey(index);
    }

    public String getColumnKey(final int index) {
        return columnIndex.getKey(index);
    }

    public int getRowAddress(final Integer key) {
        return rowIndex.getAddress(key);
    }

    public int getColumnAddress(final String key) {
        return columnIndex.getAddress(key);
    }


    /**
     * The counts come from the index sizes, not from the lengths of the series.
     */
    public int getRowCount() {
        return rowIndex.getSize();
    }


    public int getColumnCount() {
        return columnIndex.getSize();
    }

    /**
     * Returns a lazy ReIndexedDataFrame that keeps this frame's columns and builds a new row key
     * for each row from the values of the listed columns, in row order; for example, listed
     * columns a and b with values 1 and x give MultiKey [1, x].
     */
    public MutableDataFrame<MultiKey, String, V> reindexRows(final String... rows) {
        return new ReIndexedDataFrame<MultiKey, String, V>(this, new ReIndexedDataFrame.ReIndexRecipe<MultiKey, String>() {
            public UniqueIndex<MultiKey> buildRowIndex() {
                int r = 0;
                MultiKey[] keys = new MultiKey[getRowCount()];
                for (int row : rows()) {
                    Object[] values = new Object[rows.length];
                    int c = 0;
                    for (String column : rows) {
                        values[c++] = getValueAt(row, column);
                    }
                    keys[r++] = new MultiKey(values);
                }
                return new DefaultUniqueIndex<MultiKey>(keys);
            }

            public UniqueIndex<String> buildColumnIndex() {
                return columnIndex;
            }
        });
    }

    /**
     * Adds one column whose value for each row is found by building a MultiKey from that row's
     * values in columns and looking it up in the given series. The new frame reuses rowIndex and
     * the existing series, and labels the added column with series.getName().
     */
    public DataFrame join(final Series series, final String[] columns) {
        MutableSeries<Integer, V>[] array = new MutableSeries[getColumnCount() + 1];
        Object[] columnLabels = new Object[getColumnCount() + 1];

        int c = 0;
        for (String column : columns()) {
            columnLabels[c] = column;
            array[c++] = this.series[columnIndex.getAddress(column)];
        }

        columnLabels[c] = series.getName();
        //noinspection unchecked
        array[c++] = new MultiKeyJoinSeries(series, columns);
        return new DefaultDataFrame<V>(rowIndex, new DefaultUniqueIndex<String>(columnLabels), array);
    }

    /**
     * Appends the columns of {@code dataFrame}, looked up by the values of column {@code c}.
     */
    public DefaultDataFrame<V> leftJoin(final DataFrame<Object, String, V> dataFrame, final String c) {
        // Each column of the other frame is added as a JoinSeries: for a row, that row's value in
        // column c is used as the key into the other frame's column. For example, a row whose c
        // value is K reads the other column at key K. The result reuses this frame's rowIndex and
        // series.
        MutableSeries<Integer, V>[] array = new MutableSeries[getColumnCount() + dataFrame.getColumnCount()];
        Object[] columnLabels = new Object[getColumnCount() + dataFrame.getColumnCount()];
        int i = 0;

        for (String column : columns()) {
            columnLabels[i] = column;
            array[i++] = series[columnIndex.getAddress(column)];
        }

        for (String column : dataFrame.columns()) {
            columnLabels[i] = column;
            //noinspection unchecked
            array[i++] = new JoinSeries(dataFrame.getColumn(column), c);
        }

        return new DefaultDataFrame<V>(rowIndex, new DefaultUniqueIndex<String>(columnLabels), array);
    }

    /**
     * This is the composite-key version of leftJoin: each row's values in the cs columns form a
     * MultiKey that is looked up in every column of the other frame.
     */
    public DataFrame<Integer, String, V> leftJoin(final DataFrame<MultiKey, String, V> dataFrame, final String[] cs) {
        MutableSeries<Integer, V>[] array = new MutableSeries[getColumnCount() + dataFrame.getColumnCount()];
        Object[] columnLabels = new Object[getColumnCount() + dataFrame.getColumnCount()];

        int c = 0;

        for (String column : columns()) {
            columnLabels[c] = column;
            array[c++] = series[columnIndex.getAddress(column)];
        }

        for (String column : dataFrame.columns()) {
            columnLabels[c] = column;
            //noinspection unchecked
            array[c++] = new MultiKeyJoinSeries(dataFrame.getColumn(column), cs);
        }
        return new DefaultDataFrame<V>(rowIndex, new DefaultUniqueIndex<String>(columnLabels), array);
    }

    public DefaultDataFrame<V> removeColumns(final String... columns) {
        // The kept keys are mapped back to their old addresses to take their series, so the new
        // array follows the order of kept while the series objects are shared with this frame.
        final DefaultUniqueIndex<String> kept = columnIndex.remove(columns);
        final MutableSeries<Integer, V>[] array = new MutableSeries[kept.getSize()];
        for (int c = 0; c < array.length; c++) {
            array[c] = series[columnIndex.getAddress(kept.getKey(c))];
        }
        return new DefaultDataFrame<V>(rowIndex, kept, array);
    }

    /**
     * Computes each value when it is read, by looking up this frame's row in the given foreign
     * series; it holds nothing itself, so set does nothing and getKey returns null.
     */
    private class JoinSeries extends AbstractSeries<Integer, V> implements MutableSeries<Integer, V> {
        private Series<Object, V> series;
        private String column;

        private JoinSeries(final Series<Object, V> series, final String column) {
            assert series != null;
            this.series = series;
            this.column = column;
        }

        public Object getName() {
            return series.getName();
        }

        public Class getType() {
            return series.getType();
        }

        /**
         * Each call makes two lookups and caches nothing: the key column's value for this row, and
         * then that value used as the key into the foreign series.
         */
        public V get(final Integer key) {
            Object value = getValueAt(key, column);
            return series.get(value);
        }

        public int getAddress(final Integer key) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        public Integer getKey(final int i) {
            return null;
        }

        /**
         * Size and keys follow this frame's rows, so the joined column always reports as many rows
         * as the frame.
         */
        public int size() {
            return getRowCount();
        }

        /**
         * Writes are ignored, so setValueAt on a joined column leaves its values unchanged.
         */
        public void set(final Integer key, final V value) {

        }

        public Iterable<Integer> keys() {
            return rows();
        }

        public <L> Series<L, V> reindex(final L... keys) {
            return null;
        }

        public Series<Integer, V> head(final int count) {
            return null;
        }

        public Series<Integer, V> tail(final int count) {
            return null;
        }
    }


    /**
     * Works like JoinSeries, but builds the lookup key from several of this frame's columns at
     * once.
     */
    private class MultiKeyJoinSeries extends AbstractSeries<Integer, V> implements MutableSeries<Integer, V> {
        private Series<MultiKey, V> series;
        private String[] columns;

        private MultiKeyJoinSeries(final Series<MultiKey, V> series, final String[] columns) {
            assert series != null;
            this.series = series;
            this.columns = columns;
        }

        public Object getName() {
            return series.getName();
        }

        public Class getType() {
            return series.getType();
        }

        /**
         * The key columns are read in the order of columns; for example, columns {k1, k2} with
         * values 7 and N on a row give MultiKey [7, N], which is then looked up in the foreign
         * series.
         */
        public V get(final Integer key) {
            Object[] values = new Object[columns.length];

            int c = 0;
            for (String column : columns) {
                values[c++] = getValueAt(key, column);
            }
            return series.get(new MultiKey(values));
        }

        public int getAddress(final Integer key) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        public Integer getKey(final int i) {
            return null;
        }

        public int size() {
            return getRowCount();
        }

        public void set(final Integer key, final V value) {

        }

        public Iterable<Integer> keys() {
            return rows();
        }

        public <L> Series<L, V> reindex(final L... keys) {
            return null;
        }

        public Series<Integer, V> head(final int count) {
            return null;
        }

        public Series<Integer, V> tail(final int count) {
            return null;
        }
    }


    /**
     * Reads this frame's column through another index: a key is turned into an address by index,
     * that address is turned into a row key by rowIndex, and the value is then read from this
     * frame. Keys come from index, while size, getKey and getAddress come from rowIndex.
     */
    private class ColumnSeries extends AbstractSeries<Integer, V> {

        private String column;
        private UniqueIndex index;

        private ColumnSeries(final String column, final UniqueIndex index) {
            assert column != null;
            this.column = column;
            this.index = index;
        }


        public Object getName() {
            return column;
        }

        public Class getType() {
            return getColumnClass(column);
        }

        public V get(final Integer key) {
            return getValueAt(rowIndex.getKey(index.getAddress(key)), column);
        }

        public Integer getKey(final int i) {
            return rowIndex.getKey(i);
        }

        public int size() {
            return rowIndex.getSize();
        }

        public int getAddress(final Integer key) {
            return rowIndex.getAddress(key);
        }


        public Iterable<Integer> keys() {
            return index.keys();
        }

        public <L> Series<L, V> reindex(final L... keys) {
            return null;
        }

        public Series<Integer, V> head(final int count) {
            return null;
        }

        public Series<Integer, V> tail(final int count) {
            return null;
        }
    }

    /**
     * Keeps a reference to the column's series, taken when the view is created; an unknown column
     * gives a view with size 0 and null for its values and type.
     */
    private class StoredColumnSeries extends AbstractSeries<Integer, V> {
        private final String column;
        private final Series<Integer, V> s;

        private StoredColumnSeries(final String column) {
            assert column != null;
            this.column = column;

            final int address = columnIndex.getAddress(column);
            if (address >= 0) {
                s = series[address];
            } else {
                s = null;
            }
        }

        public Object getName() {
            return column;
        }

        public Class getType() {
            return s != null ? s.getType() : null;
        }

        /**
         * The key is passed to the backing series as it is, without translation through rowIndex.
         */
        public V get(final Integer key) {
            return s != null ? s.get(key) : null;
        }

        public Integer getKey(final int i) {
            return s != null ? s.getKey(i) : null;
        }

        public int size() {
            return s != null ? s.size() : 0;
        }

        public int getAddress(final Integer key) {
            return s.getAddress(key);
        }

        /**
         * Keys come from this frame's rows and not from the backing series.
         */
        public Iterable<Integer> keys() {
            return rows();
        }

        public <L> Series<L, V> reindex(final L... keys) {
            return null;
        }

        public Series<Integer, V> head(final int count) {
            return null;
        }

        public Series<Integer, V> tail(final int count) {
            return null;
        }
    }


}
