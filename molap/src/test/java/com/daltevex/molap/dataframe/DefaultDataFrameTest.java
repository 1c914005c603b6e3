/*
 * Exercises DefaultDataFrame through what it returns: built from a Swing table model, from column
 * names, classes and rows, from another frame and from a frozen file, then read, set, reindexed,
 * joined and printed. The helpers row and frame serve every test. Row reads one row across all
 * columns in column order, so a whole-row comparison checks the column order as well as the
 * values. Each test builds its own frames, so the tests share no state.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.MultiKey;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import javax.swing.table.DefaultTableModel;

import static org.junit.jupiter.api.Assertions.*;

class DefaultDataFrameTest {

    /**
     * Reads each cell of the row through getColumnKey, so the list follows the frame's current
     * column order and picks up renamed keys such as n-0.
     */
    private static List<Object> row(final DataFrame frame, final Object row) {
        final Object[] values = new Object[frame.getColumnCount()];
        for (int c = 0; c < values.length; c++) {
            values[c] = frame.getValueAt(row, frame.getColumnKey(c));
        }
        return Arrays.asList(values);
    }

    /**
     * Shorthand for the constructor that takes the names, their classes and the rows, each row an
     * array in column order.
     */
    private static DefaultDataFrame<Object> frame(final String[] names, final Class[] classes, final Object[]... rows) {
        return new DefaultDataFrame<Object>(names, classes, rows);
    }

    @Test
    void buildsReadsAndSets() {
        // DefaultTableModel reports Object for every column, so getColumnClass is overridden to
        // declare the classes the frame must keep; two columns share the name n.
        final DefaultTableModel model = new DefaultTableModel(new Object[][]{{1, 1.5, "a"}, {null, null, "b"}}, new Object[]{"n", "x", "n"}) {
            @Override
            public Class<?> getColumnClass(final int c) {
                return new Class[]{Integer.class, Double.class, String.class}[c];
            }
        };
        final DefaultDataFrame<Object> frame = new DefaultDataFrame<Object>(model);
        // The second column named n is keyed n-0, so duplicate names still give unique column
        // keys.
        assertEquals(Arrays.asList("n", "x", "n-0"), Arrays.asList(frame.getColumnKey(0), frame.getColumnKey(1), frame.getColumnKey(2)));
        assertEquals(Integer.class, frame.getColumnClass("n"));
        // The empty cells of the Integer and Double columns read back as null, not as 0 or NaN.
        assertEquals(Arrays.asList(null, null, "b"), row(frame, 1));

        frame.setValueAt(1, "n", 7);
        frame.setValueAt(0, "x", null);
        frame.setValueAt(0, "n-0", "c");
        // Setting x to null reads back as null, and the set in row 1 leaves row 0 of n at 1.
        assertEquals(Arrays.asList(1, null, "c"), row(frame, 0));
        assertEquals(Arrays.asList(7, null, "b"), row(frame, 1));

        // a column whose values are not of its class ends the constructor
        final DefaultTableModel wrong = new DefaultTableModel(new Object[][]{{"a"}}, new Object[]{"n"}) {
            @Override
            public Class<?> getColumnClass(final int c) {
                return Integer.class;
            }
        };
        // The column declares Integer but holds text, and the constructor must throw rather than
        // keep it.
        assertThrows(IllegalArgumentException.class, () -> new DefaultDataFrame<Object>(wrong));

        // The column series carries the key as its name and the declared class as its type, and it
        // sees the 7 set above.
        final Series<Integer, Object> column = frame.getColumn("n");
        assertEquals("n", column.getName());
        assertEquals(Integer.class, column.getType());
        assertEquals(2, column.size());
        assertEquals(7, column.get(1));

        // The cast to raw DataFrame selects the copying constructor; the second copy uses the
        // overload with a boolean flag, and both must keep x as Double and every value.
        final DefaultDataFrame<Object> copy = new DefaultDataFrame<Object>((DataFrame) frame);
        final DefaultDataFrame<Object> converted = new DefaultDataFrame<Object>((DataFrame<Integer, String, Object>) copy, true);
        for (DefaultDataFrame<Object> f : Arrays.asList(copy, converted)) {
            assertEquals(Double.class, f.getColumnClass("x"));
            assertEquals(row(frame, 0), row(f, 0));
            assertEquals(row(frame, 1), row(f, 1));
        }

        final DefaultDataFrame<Object> built = frame(new String[]{"s", "i"}, new Class[]{String.class, Integer.class},
                new Object[]{"a", 1}, new Object[]{null, 2}, new Object[]{"c", 3});
        assertEquals(Arrays.asList(null, 2), row(built, 1));
        assertEquals(Integer.class, built.getColumnClass("i"));

        // Output is captured by swapping System.out and restoring it in finally, so other tests
        // print normally even when print throws.
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new HeadDataFrame(built, 2).print();
        } finally {
            System.setOut(out);
        }
        // The header line starts with a tab for the empty row-key cell, null prints as null, and
        // only two rows appear because HeadDataFrame limits the count to 2; splitting on \R
        // accepts any line ending.
        assertEquals(Arrays.asList("\ts\ti", "0\ta\t1", "1\tnull\t2"), Arrays.asList(printed.toString().split("\\R")));
    }

    @Test
    void reshapes() {
        final DefaultDataFrame<Object> sales = frame(new String[]{"country", "year", "amount"}, new Class[]{String.class, Integer.class, Double.class},
                new Object[]{"CH", 2020, 1.0}, new Object[]{"DE", 2020, 2.0}, new Object[]{"CH", 2021, 3.0}, new Object[]{"FR", 2020, 4.0});
        final DefaultDataFrame<Object> people = frame(new String[]{"c", "y", "people"}, new Class[]{String.class, Integer.class, Integer.class},
                new Object[]{"CH", 2021, 9}, new Object[]{"CH", 2020, 8}, new Object[]{"DE", 2020, 83});

        // Rows of people become keyed by a MultiKey of country and year, in the order of the given
        // columns.
        final MutableDataFrame<MultiKey, String, Object> byKey = people.reindexRows("c", "y");
        assertEquals(9, byKey.getValueAt(new MultiKey("CH", 2021), "people"));
        // Year alone repeats 2020 across sales rows, so reindexing by it must fail.
        assertThrows(IllegalArgumentException.class, () -> sales.reindexRows("year"), "keys must be unique");

        // Each sales row looks up its country and year in the people series; row 2 is CH 2021,
        // which finds 9, and FR 2020 finds nothing and gets null.
        final DataFrame joined = sales.join(byKey.getColumn("people"), new String[]{"country", "year"});
        assertEquals(Arrays.asList("CH", 2021, 3.0, 9), row(joined, 2));
        assertEquals(Arrays.asList("FR", 2020, 4.0, null), row(joined, 3));

        // A left join appends every column of the other frame, key columns included, so rows widen
        // from 3 to 6 values and people keeps Integer.
        final DataFrame<Integer, String, Object> left = sales.leftJoin((DataFrame<MultiKey, String, Object>) byKey, new String[]{"country", "year"});
        assertEquals(Arrays.asList("DE", 2020, 2.0, "DE", 2020, 83), row(left, 1));
        assertEquals(Integer.class, left.getColumnClass("people"));

        final DefaultDataFrame<Object> names = frame(new String[]{"code", "name"}, new Class[]{String.class, String.class},
                new Object[]{"DE", "Germany"}, new Object[]{"CH", "Switzerland"});
        // The recipe keys the rows of names by DE and CH, matching its rows in order, and keeps
        // its column index, so byCode can be looked up by country code.
        final DataFrame<Object, String, Object> byCode = new ReIndexedDataFrame<Object, String, Object>(names, new ReIndexedDataFrame.ReIndexRecipe<Object, String>() {
            public UniqueIndex<Object> buildRowIndex() {
                return new DefaultUniqueIndex<Object>("DE", "CH");
            }

            public UniqueIndex<String> buildColumnIndex() {
                return names.getColumnIndex();
            }
        });
        // Removing code and year after the join leaves country, amount and name in that order; FR
        // has no name row and gets null.
        final DefaultDataFrame<Object> named = sales.leftJoin(byCode, "country").removeColumns("code", "year");
        assertEquals(Arrays.asList("country", "amount", "name"), Arrays.asList(named.getColumnKey(0), named.getColumnKey(1), named.getColumnKey(2)));
        assertEquals(Arrays.asList("CH", 3.0, "Switzerland"), row(named, 2));
        assertEquals(Arrays.asList("FR", 4.0, null), row(named, 3));
        assertEquals(Double.class, named.getColumnClass("amount"));
    }

    /**
     * Covers each column class with nulls and a repeated text value; freezing onto a directory
     * must throw IOException, and reading the file back must give the same keys, classes and rows.
     */
    @Test
    void freezesAndReadsBack(@TempDir final File dir) throws Exception {
        final DefaultDataFrame<Object> frame = frame(new String[]{"i", "d", "s", "t"}, new Class[]{Integer.class, Double.class, String.class, String.class},
                new Object[]{1, 1.5, null, "x"}, new Object[]{null, null, "b", null}, new Object[]{-3, 2.25, "b", "y"});
        final File file = new File(dir, "frame.gz");
        frame.freeze(file);
        assertThrows(IOException.class, () -> frame.freeze(dir));

        final DefaultDataFrame<Object> back = new DefaultDataFrame<Object>(file);
        assertEquals(3, back.getRowCount());
        for (int c = 0; c < 4; c++) {
            assertEquals(frame.getColumnKey(c), back.getColumnKey(c));
            assertEquals(frame.getColumnClass(frame.getColumnKey(c)), back.getColumnClass(back.getColumnKey(c)));
        }
        for (int r = 0; r < 3; r++) {
            assertEquals(row(frame, r), row(back, r));
        }
    }
}
