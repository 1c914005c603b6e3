/*
 * Exports a data frame to delimited text, JSON, GeoJSON, a serialized table model, Excel, a
 * shapefile or SQL statements. Text formats share one export routine that drives a DataFrameWriter
 * in a fixed order: time zone, start, header row, optional type row, then each cell followed by
 * nextColumn and each row by nextRow, and finally close. The Excel methods repeat this loop
 * without the time zone and type steps. Shapefile export builds a feature type from the columns,
 * narrows geometry columns to one class and writes features in a transaction, while SQL export
 * writes a CREATE TABLE and one INSERT per row directly.
 */
package com.daltevex.molap.exporter;

import com.daltevex.data.dataframe.DataFrameTableModel;
import com.daltevex.data.table.TableHelper;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.util.file.FileHelper;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * A class for exporting table data to commonly used file types.
 * For example, it can save the table data to an Excel file.
 *
 */
public class SwingDataFrameExporter extends DataFrameExporter {
    /**
     * Shared by all exports in the process; export hands it to each writer, so setTimeZone affects
     * later calls of export but not the Excel methods, which never pass it on.
     */
    private static TimeZone timeZone = TimeZone.getTimeZone("UTC");

    public static void setTimeZone(TimeZone tmz) {timeZone = tmz;}

    public static void exportSerialize(DataFrame dataFrame, File file) throws IOException {
        // Wraps the frame in a DataFrameTableModel and lets TableHelper.write store it; no writer
        // or time zone is involved.
        TableHelper.write(new DataFrameTableModel(dataFrame), file);
    }

    /**
     * Saves the table data to a comma delimited file.
     */
    public static void exportCSV(DataFrame dataFrame, File file) throws IOException {
        exportDelimited(dataFrame, file, ",");
    }

    /**
     * Saves the table data to a tab delimited file.
     */
    public static void exportTSV(DataFrame dataFrame, File file) throws IOException {
        exportDelimited(dataFrame, file, "\t");
    }

    protected static void exportDelimited(DataFrame dataFrame, File file, String delimiter) throws IOException {
        // Rows end with a bare line feed whatever the platform.
        String newLine = "\n";

        // The output is UTF-8, and the file stream belongs to the writer, which export closes at
        // the end.
        DataFrameWriter writer = new DelimitedStreamDataFrameWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), dataFrame.getColumnCount(), delimiter, newLine);
        export(dataFrame, writer);
    }

    public static String exportJSON(DataFrame dataFrame) throws IOException {
        String newLine = "\n";
        StringWriter stringWriter = new StringWriter();
        DataFrameWriter writer = new JSONDataFrameWriter(stringWriter, newLine);
        export(dataFrame, writer);
        // Closing a StringWriter has no effect, so the buffer can still be read after export has
        // closed the writer.
        return stringWriter.getBuffer().toString();
    }

    public static void exportJSON(DataFrame dataFrame, File file) throws IOException {
        String newLine = "\n";

        DataFrameWriter writer = new JSONDataFrameWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), newLine);
        export(dataFrame, writer);
    }

    public static void exportGeoJSON(DataFrame dataFrame, File file) throws IOException {
        String newLine = "\n";

        DataFrameWriter writer = new GeoJSONDataFrameWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), dataFrame.getColumnCount(), newLine);
        export(dataFrame, writer);
    }

    protected static void export(DataFrame dataFrame, DataFrameWriter writer) throws  IOException {
        writer.setTimeZone(timeZone);
        writer.start();
        for (int column = 0; column < dataFrame.getColumnCount(); column++) {
            // hasMore is true for every column but the last, so with three columns it runs true,
            // true, false and separators fall only between fields.
            writer.writeColumnName(dataFrame.getColumnName(dataFrame.getColumnKey(column)), column < dataFrame.getColumnCount() - 1);
        }
        writer.nextRow();

        // Writers that report includeType get a second header line of column classes; the
        // delimited writer returns false, so this is skipped.
        if (writer.includeType()) {
            for (int column = 0; column < dataFrame.getColumnCount(); column++) {
                writer.writeType(dataFrame.getColumnClass(dataFrame.getColumnKey(column)), column < dataFrame.getColumnCount() - 1);
            }
            writer.nextRow();
        }

        for (int row = 0; row < dataFrame.getRowCount(); row++) {
            for (int column = 0; column < dataFrame.getColumnCount(); column++) {
                // A failing lookup or write only prints a stack trace; finally still calls
                // nextColumn, so the separator is written and later cells stay in their columns.
                try {
                    Object rowKey = dataFrame.getRowKey(row);
                    Object columnKey = dataFrame.getColumnKey(column);
                    Object value = dataFrame.getValueAt(rowKey, columnKey);

                    // Geometry values become WKT text first, so writers see only plain values.
                    if (value instanceof Geometry) {
                        value = TableHelper.convertGeometryToWKT((Geometry) value);
                    }

                    writer.writeCell(value, dataFrame, rowKey, columnKey);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    writer.nextColumn(column < dataFrame.getColumnCount() - 1);
                }
            }
            writer.nextRow();
        }
        writer.close();
    }

    /**
     * Saves the table data to a Excel file (xls file).
     */
    public static void exportExcel(DataFrame dataFrame, File file) throws IOException {
        // Unlike export, this neither sets the time zone nor writes a type row, and writeCell gets
        // null for the frame and both keys.
        DataFrameWriter writer = new ExcelDataFrameWriter(new FileOutputStream(file));

        writer.start();
        for (int column = 0; column < dataFrame.getColumnCount(); column++) {
            writer.writeColumnName(dataFrame.getColumnName(dataFrame.getColumnKey(column)), column < dataFrame.getColumnCount() - 1);
        }

        writer.nextRow();

        for (int row = 0; row < dataFrame.getRowCount(); row++) {
            for (int column = 0; column < dataFrame.getColumnCount(); column++) {
                try {
                    Object value = dataFrame.getValueAt(dataFrame.getRowKey(row), dataFrame.getColumnKey(column));

                    if (value instanceof Geometry) {
                        value = TableHelper.convertGeometryToWKT((Geometry) value);
                    }

                    writer.writeCell(value, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    writer.nextColumn(column < dataFrame.getColumnCount() - 1);
                }
            }
            writer.nextRow();
        }

        writer.close();
    }

    /**
     * Saves the table data to a Excel file (xlsx file).
     */
    public static void exportExcelX(DataFrame dataFrame, OutputStream outputStream) throws IOException {
        // Same loop as exportExcel, but for the xlsx writer on a stream the caller supplies.
        DataFrameWriter writer = new ExcelXDataFrameWriter(outputStream);

        writer.start();
        for (int column = 0; column < dataFrame.getColumnCount(); column++) {
            writer.writeColumnName(dataFrame.getColumnName(dataFrame.getColumnKey(column)), column < dataFrame.getColumnCount() - 1);
        }

        writer.nextRow();

        for (int row = 0; row < dataFrame.getRowCount(); row++) {
            for (int column = 0; column < dataFrame.getColumnCount(); column++) {
                try {
                    Object value = dataFrame.getValueAt(dataFrame.getRowKey(row), dataFrame.getColumnKey(column));

                    if (value instanceof Geometry) {
                        value = TableHelper.convertGeometryToWKT((Geometry) value);
                    }

                    writer.writeCell(value, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    writer.nextColumn(column < dataFrame.getColumnCount() - 1);
                }
            }
            writer.nextRow();
        }

        writer.close();
    }

    /**
     * Saves the table data to a Excel file (xlsx file).
     */
    public static void exportExcelX(DataFrame dataFrame, File file) throws IOException {
        exportExcelX(dataFrame, new FileOutputStream(file));
    }

    /**
     * Saves the table data to a shape file.
     */
    public static void exportShapefile(DataFrame dataFrame, File shapefile) throws IOException {
        List<SimpleFeature> features = new ArrayList<>();
        SimpleFeatureType featureType = createFeatureType(dataFrame);
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(featureType);

        // Values are added in columns() order, the same order createFeatureType uses, so each
        // value lands on its matching attribute; buildFeature with a null id lets GeoTools assign
        // one and resets the builder for the next row.
        for (Object row : dataFrame.rows()) {
            for (Object column : dataFrame.columns()) {
                featureBuilder.add(dataFrame.getValueAt(row, column));
            }

            features.add(featureBuilder.buildFeature(null));
        }

        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

        Map<String, Serializable> params = new HashMap<>();
        // The shapefile location is passed as a URL, and a spatial index is requested alongside
        // it.
        params.put("url", shapefile.toURI().toURL());
        params.put("create spatial index", Boolean.TRUE);

        ShapefileDataStore newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);

        // The store's schema comes from featureType, and the features below are also added with
        // featureType rather than with the shapeType read back from the store.
        newDataStore.createSchema(featureType);

        Transaction transaction = new DefaultTransaction("create");

        // A newly created shapefile store holds one type, so its first name is the one just
        // created.
        String typeName = newDataStore.getTypeNames()[0];
        SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
        SimpleFeatureType shapeType = featureSource.getSchema();
    /*
     * The Shapefile format has a couple limitations:
     * - "the_geom" is always first, and used for the geometry attribute name
     * - "the_geom" must be of type Point, MultiPoint, MultiLineString, MultiPolygon
     * - Attribute names are limited in length
     * - Not all data types are supported (example Timestamp represented as Date)
     *
     * Each data store has different limitations so check the resulting SimpleFeatureType.
     */
        System.out.println("SHAPE:"+shapeType);

        // Only a writable store accepts features; any other source ends the export with an
        // IOException.
        if (featureSource instanceof SimpleFeatureStore) {
            SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
      /*
       * SimpleFeatureStore has a method to add features from a
       * SimpleFeatureCollection object, so we use the ListFeatureCollection
       * class to wrap our list of features.
       */
            ListFeatureCollection collection = new ListFeatureCollection(featureType, features);

            // Binding the store to the transaction makes addFeatures part of it, so the commit or
            // rollback below covers the whole batch.
            featureStore.setTransaction(transaction);

            // Commits on success. On any failure the transaction is rolled back and the failure
            // is thrown on as an IOException. The transaction is always closed.
            try {
                featureStore.addFeatures(collection);
                transaction.commit();
            } catch (Exception problem) {
                transaction.rollback();
                throw new IOException(problem);
            } finally {
                transaction.close();
            }
        } else {
            throw new IOException(typeName+" does not support read/write access");
        }
    }

    private static SimpleFeatureType createFeatureType(DataFrame dataFrame) {
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        // The type name and the WGS84 reference are fixed for every export, whatever the columns
        // hold.
        builder.setName("Location");
        builder.setCRS(DefaultGeographicCRS.WGS84); // <- Coordinate reference system

        // mark "the_geom";
        boolean geometryColumnFound = false;


        for (Object column : dataFrame.columns()) {
            Class cl = dataFrame.getColumnClass(column);
            String columnName = dataFrame.getColumnName(column);

            // A column declared only as Geometry is narrowed to the class its values share: all
            // Points give Point, mixed classes give Geometry back, and a column with no non-null
            // value falls back to MultiPolygon.
            if (cl == Geometry.class) {
                // Find the common type of all values in the column
                cl = getCommonType(dataFrame, column);

                if (cl == null) {
                    cl = MultiPolygon.class;
                }
            }

            // Only the first geometry-typed column is renamed; any later geometry columns keep
            // their own names and are added as ordinary attributes.
            if (!geometryColumnFound && Geometry.class.isAssignableFrom(cl)) {
                // the first geometry column is "the_geom"
                columnName = "the_geom";
                geometryColumnFound = true;
            }
            builder.add(columnName, cl);
        }

        return builder.buildFeatureType();
    }

    /**
     * Compares exact runtime classes, so a Point and a MultiPoint give Geometry even though both
     * are geometries; nulls are skipped, and a column of only nulls, or a frame with no rows,
     * returns null.
     */
    private static Class getCommonType(DataFrame dataFrame, Object column) {
        Class common = null;

        for (Object o : dataFrame.rows()) {
            Object value = dataFrame.getValueAt(o, column);

            if (value == null) {
                continue;
            }

            Class cl = value.getClass();

            if (common == null) {
                common = cl;
            } else {
                // The first mismatch settles the answer, so the scan stops there.
                if (common != cl) {
                    common = Geometry.class;
                    break;
                }
            }
        }

        return common;
    }
    public static void exportSQL(DataFrame dataFrame, File file) throws IOException {
        String newLine = "\n";
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        // The table is named after the file name as returned by FileHelper.removeSuffix, wrapped
        // in double quotes with inner quotes doubled, so a"b becomes "a""b".
        String tableName = "\"" + FileHelper.removeSuffix(file.getName()).replace("\"", "\"\"") + "\"";

        writer.write("CREATE TABLE " + tableName + " (" + newLine);

        for (int column = 0; column < dataFrame.getColumnCount(); column++) {
            // Column name
            Object columnKey = dataFrame.getColumnKey(column);

            // Column type
            String type = getColumnType(dataFrame.getColumnClass(columnKey), 256);

            String columnName = "\"" + dataFrame.getColumnName(columnKey).replace("\"", "\"\"") + "\"";
            writer.write("\t" + columnName + " " + type);

            // A comma follows every column definition but the last, so the list ends cleanly
            // before the closing parenthesis.
            if (column < dataFrame.getColumnCount() - 1) {
                writer.write(",");
            }

            writer.write(newLine);
        }

        writer.write(");\n");

        // Each INSERT repeats the full quoted column list, so every statement stands alone.
        for (int row = 0; row < dataFrame.getRowCount(); row++) {
            writer.write("INSERT INTO " + tableName + " (");

            for (int column = 0; column < dataFrame.getColumnCount(); column++) {
                Object columnKey = dataFrame.getColumnKey(column);
                String columnName = "\"" + dataFrame.getColumnName(columnKey).replace("\"", "\"\"") + "\"";
                writer.write(columnName);

                if (column < dataFrame.getColumnCount() - 1) {
                    writer.write(", ");
                }
            }

            writer.write(") VALUES (");

            for (int column = 0; column < dataFrame.getColumnCount(); column++) {
                // A failing value is printed and left out, but finally still writes the comma, so
                // the remaining values keep their positions.
                try {
                    Object value = dataFrame.getValueAt(dataFrame.getRowKey(row), dataFrame.getColumnKey(column));

                    // Geometry is checked first and written as quoted WKT; numbers go through
                    // numberToString unquoted, so a Double 2.50 gives 2.5; other values get single
                    // quotes with inner ones doubled, so it's becomes 'it''s'; null becomes NULL.
                    if (value instanceof Geometry) {
                        writer.write("'" + TableHelper.convertGeometryToWKT((Geometry) value) + "'");
                    } else if (value instanceof Number) {
                        writer.write(AbstractDataFrameWriter.numberToString((Number) value));
                    } else if (value != null) {
                        writer.write("'" + value.toString().replace("'", "''") + "'");
                    } else {
                        writer.write("NULL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (column < dataFrame.getColumnCount() - 1) {
                        writer.write(", ");
                    }
                }
            }

            writer.write(");");
            writer.write(newLine);
        }

        writer.close();
    }

    /**
     * Types are matched by exact class, except Geometry subclasses, which map to text, as exportSQL
     * writes them in WKT. Precision applies only to String: above 255 gives text, 1 to 255 gives
     * varchar(n), and 0 or less gives plain varchar. Date here is java.sql.Date, so java.util.Date
     * columns reach the exception. Any unknown type throws, which ends exportSQL.
     */
    public static String getColumnType(Class type, int precision) {
        if (type == Boolean.class) {
            return "boolean";
        }

        if (type == Integer.class) {
            return "int";
        }

        if (type == Long.class) {
            return "bigint";
        }

        if (type == Float.class) {
            return "real";
        }

        if (type == Double.class) {
            return "double";
        }
        if (type == BigDecimal.class) {
            return "decimal";
        }

        if (type == String.class) {
            // exportSQL passes 256 here, so its String columns come out as text; a precision of
            // 100 would give varchar(100).
            if (precision > 0) {
                if (precision > 255) {
                    return "text";
                } else {
                    return "varchar(" + precision + ")";
                }
            } else {
                return "varchar";
            }
        }

        if (type == Date.class) {
            return "date";
        }

        if (type == byte[].class) {
            return "binary";
        }

        if (Geometry.class.isAssignableFrom(type)) {
            return "text";
        }

        throw new UnsupportedOperationException("Unknown type " + type);
    }
}
