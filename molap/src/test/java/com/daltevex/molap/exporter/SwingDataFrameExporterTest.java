/*
 * Exports one fixed six-column frame through each SwingDataFrameExporter format into a JUnit
 * temporary directory, reads it back and compares every cell with assertValue. assertValue accepts
 * widened numbers and the text forms that some formats return. The rows hold the awkward cases:
 * quotes, a comma, a semicolon and a newline in one name, non-ASCII text, a double of 21 digits,
 * and a last row that is null except for its count. Other tests pin the exact CSV text, the number
 * and date helpers, and the SQL column type mapping. The exporter's time zone is static state
 * shared by all tests; the one test that changes it puts back UTC, the zone assertValue formats
 * dates in. Two tests need outside resources: GDAL's ogrinfo on the path, and a PostgreSQL server
 * named by the MOLAP_DB_* environment variables.
 */
package com.daltevex.molap.exporter;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.daltevex.molap.dataframe.JavaDataFrameFactory;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SwingDataFrameExporterTest {
    private static final GeometryFactory GEOMETRY = new GeometryFactory();
    private static final String[] NAMES = {"name", "count", "value", "ok", "when", "geom"};
    /**
     * At GMT+01:00, row 0's instant is midnight of 1 March and row 1's is 01:00. This is how the
     * CSV test gets a bare date for one and a date with a time for the other.
     */
    private static final Object[][] ROWS = {
            {"a,\"b\";c\nd", 1, 0.1, true, Date.from(Instant.parse("2020-02-29T23:00:00Z")), GEOMETRY.createPoint(new Coordinate(1, 2))},
            {"Zürich", 2, 1e20, false, Date.from(Instant.parse("2020-03-01T00:00:00Z")), GEOMETRY.createPoint(new Coordinate(3, 4))},
            {null, 3, null, null, null, null}};

    @TempDir
    Path dir;

    private static DataFrame frame() {
        return new DefaultDataFrame<Object>(NAMES, new Class[] {String.class, Integer.class, Double.class, Boolean.class, Date.class, Point.class}, ROWS);
    }

    /**
     * Numbers compare by value, dates and geometries also with the text JSON keeps of them.
     */
    private static void assertValue(Object expected, Object actual) {
        if (expected instanceof Number && actual instanceof Number) {
            // Comparing as double lets an Integer come back as a Long or a Double; for example,
            // count 1 read back as 1.0 still passes.
            assertEquals(((Number) expected).doubleValue(), ((Number) actual).doubleValue());
        } else if (expected instanceof Date && actual instanceof String) {
            // When a date comes back as text, it is compared with the exporter's own UTC
            // formatting of the original.
            assertEquals(AbstractDataFrameWriter.dateToString((Date) expected, TimeZone.getTimeZone("UTC")), actual);
        } else if (expected instanceof Geometry && actual instanceof String) {
            assertEquals(expected.toString(), actual);
        } else {
            assertEquals(expected, actual);
        }
    }

    private static void assertHolds(DataFrame back) {
        assertEquals(ROWS.length, back.getRowCount());
        for (int r = 0; r < ROWS.length; r++) {
            for (int c = 0; c < NAMES.length; c++) {
                // Each cell is looked up through the row key at position r, not by the position
                // itself.
                assertValue(ROWS[r][c], back.getValueAt(back.getRowKey(r), NAMES[c]));
            }
        }
    }

    private File file(String name) {
        return dir.resolve(name).toFile();
    }

    @Test
    void delimitedFilesReadBack() throws Exception {
        // fromCSV and fromTSV take a URL, hence the toURI().toURL() below.
        SwingDataFrameExporter.exportCSV(frame(), file("frame.csv"));
        SwingDataFrameExporter.exportTSV(frame(), file("frame.tsv"));
        assertHolds(JavaDataFrameFactory.fromCSV(file("frame.csv").toURI().toURL()));
        assertHolds(JavaDataFrameFactory.fromTSV(file("frame.tsv").toURI().toURL()));
    }

    @Test
    void delimitedTextQuotesAndWritesNumbersAndDatesInTheExportersZone() throws Exception {
        // The zone is static exporter state. The finally block puts back UTC even when the export
        // throws, so later tests keep their date formatting.
        SwingDataFrameExporter.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));
        try {
            SwingDataFrameExporter.exportCSV(frame(), file("frame.csv"));
        } finally {
            SwingDataFrameExporter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // The first name holds a comma, quotes and a newline, so it is wrapped in quotes, each
        // inner quote is doubled and the newline is kept raw. 1e20 comes out in plain digits. In
        // GMT+01:00, 23:00 UTC on 29 February is midnight on 1 March, which prints as the bare
        // day, while 00:00 UTC becomes 01:00 and keeps its time. Nulls are empty fields.
        assertEquals("name,count,value,ok,when,geom\n"
                + "\"a,\"\"b\"\";c\nd\",1,0.1,true,2020-03-01,POINT (1 2)\n"
                + "Zürich,2,100000000000000000000,false,01.03.2020 01:00:00,POINT (3 4)\n"
                + ",3,,,,\n", Files.readString(dir.resolve("frame.csv")));
    }

    @Test
    void numberAndDateRules() {
        // 0.1f widened to double is 0.10000000149011612, yet the expected text is "0.1". 2.0 loses
        // its ".0" while a BigDecimal keeps its scale, and null gives "".
        assertEquals("0.1", AbstractDataFrameWriter.numberToString(0.1f));
        assertEquals("2", AbstractDataFrameWriter.numberToString(2.0));
        assertEquals("1.50", AbstractDataFrameWriter.numberToString(new BigDecimal("1.50")));
        assertEquals("NaN", AbstractDataFrameWriter.numberToString(Double.NaN));
        assertEquals("", AbstractDataFrameWriter.numberToString(null));
        // Half a second past midnight still gives the bare day, so milliseconds are expected not
        // to count as a time of day.
        assertEquals("2020-03-01", AbstractDataFrameWriter.dateToString(Date.from(Instant.parse("2020-03-01T00:00:00.500Z")), TimeZone.getTimeZone("UTC")));
    }

    @Test
    void jsonToStringAndFileReadsBack() throws Exception {
        // The string form and the file form must match exactly.
        final String json = SwingDataFrameExporter.exportJSON(frame());
        SwingDataFrameExporter.exportJSON(frame(), file("frame.json"));
        assertEquals(json, Files.readString(dir.resolve("frame.json")));
        assertHolds(JavaDataFrameFactory.getInstance().fromJSON(file("frame.json").toURI().toURL()));
    }

    @Test
    void geoJSONIsAFeatureCollection() throws Exception {
        SwingDataFrameExporter.exportGeoJSON(frame(), file("frame.geojson"));
        final JSONObject collection = (JSONObject) JSONValue.parse(Files.readString(dir.resolve("frame.geojson")));
        assertEquals("FeatureCollection", collection.get("type"));
        final JSONArray features = (JSONArray) collection.get("features");
        assertEquals(ROWS.length, features.size());
        for (int r = 0; r < ROWS.length; r++) {
            final JSONObject feature = (JSONObject) features.get(r);
            final JSONObject geometry = (JSONObject) feature.get("geometry");
            final JSONObject properties = (JSONObject) feature.get("properties");
            // The geometry column becomes the feature's geometry, so it must not also appear among
            // the properties. The loop below stops one column short for the same reason, since
            // geom is the last column.
            assertFalse(properties.containsKey("geom"));
            for (int c = 0; c < NAMES.length - 1; c++) {
                assertValue(ROWS[r][c], properties.get(NAMES[c]));
            }
            if (ROWS[r][5] == null) {
                // json-simple's get gives null both for a missing key and for a JSON null, so
                // either passes here.
                assertNull(geometry);
            } else {
                assertEquals("Point", geometry.get("type"));
                final JSONArray xy = (JSONArray) geometry.get("coordinates");
                assertEquals(((Point) ROWS[r][5]).getX(), ((Number) xy.get(0)).doubleValue());
                assertEquals(((Point) ROWS[r][5]).getY(), ((Number) xy.get(1)).doubleValue());
            }
        }
    }

    @Test
    void excelFilesAndStreamReadBack() throws Exception {
        SwingDataFrameExporter.exportExcel(frame(), file("frame.xls"));
        SwingDataFrameExporter.exportExcelX(frame(), file("frame.xlsx"));
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The stream overload is checked by saving its bytes and reading them back like the file
        // exports.
        SwingDataFrameExporter.exportExcelX(frame(), stream);
        Files.write(dir.resolve("stream.xlsx"), stream.toByteArray());
        for (String name : new String[] {"frame.xls", "frame.xlsx", "stream.xlsx"}) {
            assertHolds(JavaDataFrameFactory.fromExcel(file(name).toURI().toURL()));
        }
    }

    @Test
    void serializedTableReadsBack() throws Exception {
        SwingDataFrameExporter.exportSerialize(frame(), file("frame.ser"));
        assertHolds(JavaDataFrameFactory.fromSerialize(file("frame.ser").toURI().toURL()));
        assertHolds(JavaDataFrameFactory.fromBinary(file("frame.ser")));
    }

    @Test
    void shapefileIsReadByGDAL() throws Exception {
        SwingDataFrameExporter.exportShapefile(frame(), file("frame.shp"));
        // Merging stderr into stdout puts any GDAL error into text, which then serves as the
        // failure message.
        final Process ogrinfo = new ProcessBuilder("ogrinfo", "-al", file("frame.shp").getPath()).redirectErrorStream(true).start();
        final String text = new String(ogrinfo.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, ogrinfo.waitFor(), text);
        // These fragments pin how OGR reports the files. Booleans show as String fields with T, F,
        // or ? for null. Reals show 15 decimals, dates show the day only, and the layer has a WGS
        // 84 reference system. The last fragment covers the third record's fields, including its
        // nulls.
        for (String line : new String[] {"Geometry: Point", "Feature Count: 3", "GEOGCRS[\"WGS 84\"", "name (String) = a,\"b\";c\nd",
                "count (Integer) = 1", "value (Real) = 0.100000000000000", "ok (String) = T", "when (Date) = 2020/02/29", "POINT (1 2)",
                "name (String) = Zürich", "value (Real) = 100000000000000000000.000000000000000", "when (Date) = 2020/03/01", "POINT (3 4)",
                "OGRFeature(frame):2\n  name (String) = (null)\n  count (Integer) = 3\n  value (Real) = (null)\n  ok (String) = ?\n\n"}) {
            assertTrue(text.contains(line), line + " in " + text);
        }
    }

    @Test
    void sqlScriptRunsOnPostgreSQL() throws Exception {
        // This frame adds types the shared frame lacks: Long, Float, BigDecimal and java.sql.Date.
        // "O'Brien" checks that an apostrophe is quoted in the script. Row 1 is null everywhere
        // except i, which also orders the rows.
        final String[] names = {"flag", "i", "l", "f", "amount", "text", "day"};
        final Object[][] rows = {
                {true, 1, 2L, 0.5f, new BigDecimal("1.25"), "O'Brien", java.sql.Date.valueOf("2020-03-01")},
                {null, 2, null, null, null, null, null}};
        SwingDataFrameExporter.exportSQL(new DefaultDataFrame<Object>(names, new Class[] {Boolean.class, Integer.class, Long.class,
                Float.class, BigDecimal.class, String.class, java.sql.Date.class}, rows), file("exporter_test_sql.sql"));

        // When the variables are unset, the test connects to database molap on localhost as user
        // molap.
        final String url = "jdbc:postgresql://" + env("MOLAP_DB_HOST", "localhost") + "/" + env("MOLAP_DB_NAME", "molap");
        try (Connection connection = DriverManager.getConnection(url, env("MOLAP_DB_USER", "molap"), env("MOLAP_DB_PASSWORD", "molap"));
             Statement statement = connection.createStatement()) {
            // The query below expects the script to create a table named after the file,
            // exporter_test_sql. Dropping it first clears away a table left by an aborted run.
            statement.execute("DROP TABLE IF EXISTS exporter_test_sql");
            // The whole script is sent as one statement string.
            statement.execute(Files.readString(dir.resolve("exporter_test_sql.sql")));
            try (ResultSet result = statement.executeQuery("SELECT * FROM exporter_test_sql ORDER BY i")) {
                for (Object[] row : rows) {
                    assertTrue(result.next());
                    for (int c = 0; c < names.length; c++) {
                        assertValue(row[c], result.getObject(names[c]));
                    }
                }
                // There must be no rows beyond the two written.
                assertFalse(result.next());
            } finally {
                // The table is dropped in finally, so a failed assertion leaves no table behind.
                statement.execute("DROP TABLE exporter_test_sql");
            }
        }
    }

    private static String env(String name, String otherwise) {
        // An unset variable gives the default; a variable set to an empty string is used as it is.
        return System.getenv(name) != null ? System.getenv(name) : otherwise;
    }

    @Test
    void columnTypes() {
        // Geometries such as Point are expected to map to text, and java.sql.Date to date.
        final Object[][] types = {{Boolean.class, "boolean"}, {Integer.class, "int"}, {Long.class, "bigint"}, {Float.class, "real"},
                {Double.class, "double"}, {BigDecimal.class, "decimal"}, {java.sql.Date.class, "date"}, {byte[].class, "binary"}, {Point.class, "text"}};
        for (Object[] type : types) {
            assertEquals(type[1], SwingDataFrameExporter.getColumnType((Class) type[0], 256));
        }
        assertEquals("text", SwingDataFrameExporter.getColumnType(String.class, 256));
        // The second argument is a length: 255 gives varchar(255), 256 gives text, and 0 gives a
        // plain varchar.
        assertEquals("varchar(255)", SwingDataFrameExporter.getColumnType(String.class, 255));
        assertEquals("varchar", SwingDataFrameExporter.getColumnType(String.class, 0));
        // java.util.Date is expected to be refused with UnsupportedOperationException, unlike
        // java.sql.Date.
        assertThrows(UnsupportedOperationException.class, () -> SwingDataFrameExporter.getColumnType(Date.class, 256));
    }
}
