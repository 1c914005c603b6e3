/*
 * Checks how a data frame built from a table model infers column types. COLUMNS gives, for each
 * column, its name, the class the frame is expected to give it and three cells, mostly text. The
 * test transposes that list into a row-major DefaultTableModel and wraps it. It then checks every
 * column's class and spot-checks converted cells. The test expects a text column to take a type
 * only when each of its non-blank values parses as that type; otherwise the column keeps its text
 * unchanged.
 */
package com.daltevex.molap.dataframe;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.net.URL;
import java.util.Date;
import javax.swing.table.DefaultTableModel;

import static org.junit.jupiter.api.Assertions.*;

class TypeConversionTest {

    /**
     * Each entry is the name, the expected class, then the cells of rows 0 to 2. Each String entry
     * holds a value that is expected not to parse, such as "007", "yes", "a", "2020-02-30", "1,5"
     * or "http:x".
     */
    private static final Object[][] COLUMNS = {
            {"int", Integer.class, "1", "-20", " "},
            {"double", Double.class, "1", "2.5", "-1.0E3"},
            {"boolean", Boolean.class, "true", "FALSE", null},
            {"date", Date.class, "2020-03-01", "01.03.2020 13:05:00", "2020-03-01T13:05:00+01:00"},
            {"url", URL.class, "http://example.org/a?b=c", null, "file:///tmp/x"},
            {"wkt", Geometry.class, "POINT (1 2)", "LINESTRING (0 0, 1 1)", null},
            {"bytes", byte[].class, "0x00ff", "0x", null},
            {"color", Color.class, "#ff8000", "java.awt.Color[r=1,g=2,b=3]", null},
            {"hex", Color.class, "#ff0000", "#00a0ff", "#123456"},
            {"zeros", String.class, "007", "1", "2"},
            {"words", String.class, "yes", "no", "true"},
            {"mixed", String.class, "1", "a", "2020-03-01"},
            {"badDate", String.class, "2020-02-30", null, null},
            {"comma", String.class, "1,5", "2", null},
            {"scheme", String.class, "http:x", null, null},
            {"blank", String.class, "", null, null},
            {"long", Long.class, 5L, null, 6L},
    };

    @Test
    void convertsTextColumnsWhereEveryValueConverts() {
        final Object[] names = new Object[COLUMNS.length];
        final Object[][] rows = new Object[3][COLUMNS.length];
        for (int c = 0; c < COLUMNS.length; c++) {
            names[c] = COLUMNS[c][0];
            for (int r = 0; r < 3; r++) {
                // Offset 2 skips the name and the class, so cell r of column c is COLUMNS[c][r +
                // 2]; the model takes rows first.
                rows[r][c] = COLUMNS[c][r + 2];
            }
        }
        final DefaultTableModel model = new DefaultTableModel(rows, names) {
            @Override
            public Class<?> getColumnClass(final int c) {
                // Only the last entry, "long", reports Long.class, and the frame is expected to
                // keep that class as given. Every other column reports Object.class.
                return c == COLUMNS.length - 1 ? Long.class : Object.class;
            }
        };
        final DefaultDataFrame<Object> frame = new DefaultDataFrame<Object>(model, true);
        for (Object[] column : COLUMNS) {
            assertEquals(column[1], frame.getColumnClass((String) column[0]), (String) column[0]);
        }

        assertEquals(-20, frame.getValueAt(1, "int"));
        // The single space in row 2 is expected to become null, while the all-empty "blank" column
        // keeps "".
        assertNull(frame.getValueAt(2, "int"));
        assertEquals(-1000.0, frame.getValueAt(2, "double"));
        assertEquals(false, frame.getValueAt(1, "boolean"));
        // 1583020800000 ms is 2020-03-01T00:00Z, so a bare date is expected at midnight UTC. The
        // next two are 47,100,000 ms later (13:05 UTC) and 43,500,000 ms later (12:05 UTC, which
        // is 13:05 at +01:00).
        assertEquals(1583020800000L, ((Date) frame.getValueAt(0, "date")).getTime());
        assertEquals(1583067900000L, ((Date) frame.getValueAt(1, "date")).getTime());
        assertEquals(1583064300000L, ((Date) frame.getValueAt(2, "date")).getTime());
        assertEquals("file", ((URL) frame.getValueAt(2, "url")).getProtocol());
        assertEquals(Point.class, frame.getValueAt(0, "wkt").getClass());
        // "0x00ff" gives the bytes 0 and 0xff, and 0xff is -1 as a signed Java byte; "0x" alone
        // gives an empty array.
        assertArrayEquals(new byte[]{0, -1}, (byte[]) frame.getValueAt(0, "bytes"));
        assertEquals(0, ((byte[]) frame.getValueAt(1, "bytes")).length);
        assertEquals(new Color(255, 128, 0), frame.getValueAt(0, "color"));
        // The Color.toString form is expected to parse back to red 1, green 2, blue 3.
        assertEquals(new Color(1, 2, 3), frame.getValueAt(1, "color"));
        assertEquals("007", frame.getValueAt(0, "zeros"));
        assertEquals("", frame.getValueAt(0, "blank"));
        assertEquals(6L, frame.getValueAt(2, "long"));
    }
}
