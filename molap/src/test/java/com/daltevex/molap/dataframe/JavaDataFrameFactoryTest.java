/*
 * Checks the readers of JavaDataFrameFactory for CSV and TSV text, JSON, both Excel formats,
 * serialized frames, web server access logs and Swing table models. Each input is written by write
 * into a JUnit temporary directory and handed over as a file URL, the form most readers take. The
 * tests check row counts, the column classes the readers infer or keep, and values including
 * nulls, and each builds its own files.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.molap.dataframe.JavaDataFrameFactory.AccessLogColumn;
import com.daltevex.molap.dataframe.JavaDataFrameFactory.ApacheAccessLog;
import com.daltevex.molap.exporter.SwingDataFrameExporter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JavaDataFrameFactoryTest {

    /**
     * JUnit creates a fresh directory per test, so file names may repeat across tests.
     */
    @TempDir
    Path dir;

    /**
     * The text is encoded in the given charset, so a test controls the bytes the reader must
     * decode.
     */
    private URL write(final String name, final String text, final String charset) throws IOException {
        return Files.write(dir.resolve(name), text.getBytes(charset)).toUri().toURL();
    }

    @Test
    void csvIsQuotedConvertedAndReadInItsCharset() throws IOException {
        // The text holds a quoted field with a comma, doubled quotes and a line break, a CRLF
        // ending, empty lines, an empty n cell and a line of delimiters only.
        final DataFrame<Integer, String, Object> utf8 = JavaDataFrameFactory.fromCSV(write("a.csv", "name,n,note\nZürich,1,\"a,\"\"b\"\"\nc\"\r\n\nBern,,x\n,,\n\n", "UTF-8"));
        // an empty line is no row, a line of delimiters is a row of nulls
        assertEquals(3, utf8.getRowCount());
        // n holds only 1 and empty cells, so it becomes Integer and the empty cell null.
        assertEquals(Integer.class, utf8.getColumnClass("n"));
        assertEquals(1, utf8.getValueAt(0, "n"));
        assertNull(utf8.getValueAt(1, "n"));
        // Doubled quotes read as one quote and the quoted line break is kept.
        assertEquals("a,\"b\"\nc", utf8.getValueAt(0, "note"));
        // The same name written in ISO-8859-1 must decode when that charset is named.
        assertEquals("Zürich", JavaDataFrameFactory.fromCSV(write("b.csv", "name\nZürich\n", "ISO-8859-1"), "ISO-8859-1").getValueAt(0, "name"));
        // a byte order mark names UTF-8 whatever the default charset
        assertEquals("Zürich", JavaDataFrameFactory.fromCSV(write("c.csv", "\uFEFFname\nZürich\n", "UTF-8"), "ISO-8859-1").getValueAt(0, "name"));
        // A quote left open at the end of input must give IOException.
        assertThrows(IOException.class, () -> JavaDataFrameFactory.fromCSV(write("d.csv", "name\n\"open\n", "UTF-8")));
    }

    @Test
    void tsvColumnsAreTypedByBuilders() throws Exception {
        // A builder for the Long type of the default typemap model, handed to the TSV reader.
        final TypemapModel.Builder builder = DefaultTypemapModel.getInstance().getBuilder(DefaultTypemapModel.getInstance().getType(Long.class));
        final DataFrame<Integer, String, Object> frame = JavaDataFrameFactory.fromTSV(write("a.tsv", "zip\tcode\n0042\t0042\n", "UTF-8"), builder);
        // The zip column reads as the Long 42 while code keeps its text with leading zeros.
        assertEquals(42L, frame.getValueAt(0, "zip"));
        assertEquals("0042", frame.getValueAt(0, "code"));
    }

    @Test
    void jsonRowsAndFeatureAttributes() throws IOException {
        // The second object holds x, which the first lacks, and s is null; v mixes 1 and 2.5.
        final DataFrame<Integer, String, Object> rows = JavaDataFrameFactory.getInstance().fromJSON(write("a.json", "[{\"id\":1,\"v\":1,\"s\":\"a\",\"b\":true},{\"id\":2,\"v\":2.5,\"s\":null,\"b\":false,\"x\":\"y\"}]", "UTF-8"));
        // JSON whole numbers come back as Long, and a column mixing 1 and 2.5 as Double, with 1
        // read as 1.0.
        assertEquals(Long.class, rows.getColumnClass("id"));
        assertEquals(Double.class, rows.getColumnClass("v"));
        assertEquals(1.0, rows.getValueAt(0, "v"));
        assertEquals(false, rows.getValueAt(1, "b"));
        assertNull(rows.getValueAt(1, "s"));
        assertEquals("y", rows.getValueAt(1, "x"));
        // Columns follow the key order of the first object, so id comes first.
        assertEquals("id", rows.getColumnKey(0));
        // Only the attributes of each feature become columns; geometry adds none, hence one
        // column.
        final DataFrame<Integer, String, Object> features = JavaDataFrameFactory.getInstance().fromJSON(write("b.json", "{\"features\":[{\"attributes\":{\"name\":\"camp\"},\"geometry\":{\"x\":1}}]}", "UTF-8"));
        assertEquals(1, features.getColumnCount());
        assertEquals("camp", features.getValueAt(0, "name"));
    }

    @Test
    void excelFirstSheetAndSheetByName() throws IOException {
        // The same checks run on an .xls and an .xlsx workbook.
        for (Workbook workbook : new Workbook[]{new HSSFWorkbook(), new XSSFWorkbook()}) {
            // The first sheet holds only the cell a, which becomes the only column key when no
            // sheet is named.
            workbook.createSheet("first").createRow(0).createCell(0).setCellValue("a");
            final Row header = workbook.createSheet("data").createRow(0);
            header.createCell(0).setCellValue("name");
            header.createCell(1).setCellValue("value");
            // A numeric header cell becomes the key 2024, written without a decimal part.
            header.createCell(2).setCellValue(2024);
            final Row row = workbook.getSheet("data").createRow(1);
            row.createCell(0).setCellValue("x");
            row.createCell(1).setCellValue(1.5);
            final File file = dir.resolve(workbook instanceof HSSFWorkbook ? "a.xls" : "a.xlsx").toFile();
            try (OutputStream os = new FileOutputStream(file)) {
                workbook.write(os);
            }
            final URL url = file.toURI().toURL();
            assertEquals("a", JavaDataFrameFactory.fromExcel(url).getColumnKey(0));
            final DataFrame<Integer, String, Object> data = JavaDataFrameFactory.fromExcel(url, "data");
            assertEquals("x", data.getValueAt(0, "name"));
            assertEquals(1.5, data.getValueAt(0, "value"));
            assertEquals("2024", data.getColumnKey(2));
            // A sheet name the workbook lacks must give IOException.
            assertThrows(IOException.class, () -> JavaDataFrameFactory.fromExcel(url, "none"));
        }
    }

    @Test
    void serializedTableReadsBackEveryColumnType() throws Exception {
        // A 2 by 1 image with one pixel set, so the read-back image can be compared by that pixel.
        final BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 0, 0xff0000);
        // One value per column class, written as row 0, with row 1 all nulls.
        final Object[] values = {1.5, 2.5f, 3L, 4, (short) 5, (byte) 6, true, image, new WKTReader().read("POINT (1 2)"), "s", new Date(0)};
        final Class[] classes = {Double.class, Float.class, Long.class, Integer.class, Short.class, Byte.class, Boolean.class, BufferedImage.class, Geometry.class, String.class, Date.class};
        final String[] names = new String[values.length];
        for (int c = 0; c < names.length; c++) {
            names[c] = "c" + c;
        }
        final File file = dir.resolve("a.bin").toFile();
        // The frame is written with SwingDataFrameExporter and then read by fromSerialize and the
        // four fromBinary overloads that take a file, a file with a component, a URL and a stream.
        SwingDataFrameExporter.exportSerialize(new DefaultDataFrame<Object>(names, classes, new Object[][]{values, new Object[values.length]}), file);

        final URL url = file.toURI().toURL();
        for (DataFrame<Integer, String, Object> frame : new DataFrame[]{JavaDataFrameFactory.fromSerialize(url), JavaDataFrameFactory.fromBinary(file),
                JavaDataFrameFactory.fromBinary(file, new JPanel()), JavaDataFrameFactory.fromBinary(url), JavaDataFrameFactory.fromBinary(new FileInputStream(file))}) {
            assertEquals(2, frame.getRowCount());
            for (int c = 0; c < names.length; c++) {
                final Object value = frame.getValueAt(0, names[c]);
                if (value instanceof BufferedImage) {
                    // BufferedImage has no value equality, so one pixel is compared; the mask
                    // drops the alpha byte that getRGB adds.
                    assertEquals(0xff0000, ((BufferedImage) value).getRGB(1, 0) & 0xffffff);
                } else {
                    assertEquals(values[c], value, names[c]);
                }
                assertNull(frame.getValueAt(1, names[c]), names[c]);
            }
        }
    }

    @Test
    void accessLogSkipsMalformedLines() throws IOException {
        // The middle line does not match the log format and must be skipped, leaving two rows.
        final URL url = write("access.log", "127.0.0.1 - frank [10/Oct/2000:13:55:36 -0700] \"GET /a.gif HTTP/1.0\" 200 2326\n"
                + "garbage\n"
                + "10.0.0.2 id - [10/Oct/2000:13:56:01 -0700] \"POST /form HTTP/1.1\" 404 -\n", "UTF-8");
        final DataFrame<ApacheAccessLog, AccessLogColumn, Object> log = JavaDataFrameFactory.fromAccessLog(url);
        assertEquals(2, log.getRowCount());
        // The File and stream overloads must skip the same line.
        assertEquals(2, JavaDataFrameFactory.fromAccessLog(new File(url.getFile())).getRowCount());
        assertEquals(2, JavaDataFrameFactory.fromAccessLog(url.openStream()).getRowCount());
        // Row keys are the parsed log entries, so the row key at position 1 picks the second valid
        // line, whose status reads as 404.
        assertEquals(404, log.getValueAt(log.getRowKey(1), AccessLogColumn.RESPONSE_CODE));

        // copied by column class into a data frame
        final DefaultDataFrame<Object> frame = new DefaultDataFrame<Object>(log);
        // The copy keys its columns by property names such as ipAddress and clientIdentd.
        assertEquals("127.0.0.1", frame.getValueAt(0, "ipAddress"));
        assertEquals("id", frame.getValueAt(1, "clientIdentd"));
        // A size of 2326 reads as Long, and the dash in the second line reads as null.
        assertEquals(2326L, frame.getValueAt(0, "contentSize"));
        assertNull(frame.getValueAt(1, "contentSize"));
    }

    @Test
    void tableModelKeepsColumnClasses() {
        // The model declares Integer and String, since DefaultTableModel on its own reports Object
        // for each column.
        final DefaultTableModel model = new DefaultTableModel(new Object[][]{{1, "a"}, {null, "b"}}, new Object[]{"n", "s"}) {
            @Override
            public Class<?> getColumnClass(final int column) {
                return column == 0 ? Integer.class : String.class;
            }
        };
        final MutableDataFrame<Integer, String, Object> frame = JavaDataFrameFactory.fromTableModel(model);
        assertEquals(Integer.class, frame.getColumnClass("n"));
        // The frame keeps the declared Integer class and the null in n.
        assertArrayEquals(new Object[]{1, null, "a", "b"}, new Object[]{frame.getValueAt(0, "n"), frame.getValueAt(1, "n"), frame.getValueAt(0, "s"), frame.getValueAt(1, "s")});
    }
}
