/*
 * Loads one sheet of a workbook into an in-memory SimpleTableModel: load opens the url through
 * TableHelper.open, lets POI pick the xls or xlsx reader, and takes the sheet's first row as the
 * header and all later rows as data. Each cell passes through getValue, and load derives each
 * column's class from the values it returns.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.data.table.TableHelper;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads a table from a sheet of an Excel workbook (xls or xlsx). The first row holds the column
 * names, as the cells show them; the class of a column is the common class of its values (Double, Date, Boolean, String),
 * Object where they mix.
 */
public class ExcelDataSource {

    private final URL url;
    private final String sheetName;

    /**
     * Reads the first sheet.
     */
    public ExcelDataSource(final URL url) {
        this(url, null);
    }

    public ExcelDataSource(final URL url, final String sheetName) {
        this.url = url;
        this.sheetName = sheetName;
    }

    /**
     * @param parentComponent the parent of a progress monitor while reading, or null for none.
     */
    public TableModel load(final Component parentComponent) throws IOException, SQLException {
        // Opened outside the try-with-resources, so the finally block closes it even when the
        // workbook cannot be created.
        final InputStream is = TableHelper.open(url, parentComponent);
        try (Workbook workbook = WorkbookFactory.create(is)) {
            final Sheet sheet = sheetName != null ? workbook.getSheet(sheetName) : workbook.getSheetAt(0);
            if (sheet == null) {
                throw new IOException("No sheet " + sheetName + " in " + url);
            }
            final Row header = sheet.getRow(sheet.getFirstRowNum());
            // One past the last cell's index: a header spanning A to C gives 3 columns.
            final int columnCount = header != null ? header.getLastCellNum() : 0;
            // A header in row 0 and a last row of 5 give 5 data rows; rows absent from the sheet
            // become nulls.
            final int rowCount = header != null ? sheet.getLastRowNum() - header.getRowNum() : 0;
            final String[] names = new String[columnCount];
            final Class[] classes = new Class[columnCount];
            final Object[][] data = new Object[rowCount][columnCount];
            for (int c = 0; c < columnCount; c++) {
                final Cell headerCell = header.getCell(c);
                names[c] = headerCell != null ? new DataFormatter().formatCellValue(headerCell) : null;
                for (int r = 0; r < rowCount; r++) {
                    final Row row = sheet.getRow(header.getRowNum() + 1 + r);
                    final Object value = row != null ? getValue(row.getCell(c)) : null;
                    data[r][c] = value;
                    // A column keeps the class of its first non-null value until another class
                    // appears: Double then Date turns Object, which no later value can match.
                    if (value != null && classes[c] != value.getClass()) {
                        classes[c] = classes[c] == null ? value.getClass() : Object.class;
                    }
                }
                // Columns with only empty cells are typed Object.
                if (classes[c] == null) {
                    classes[c] = Object.class;
                }
            }
            return new SimpleTableModel(names, classes, data);
        } finally {
            is.close();
        }
    }

    private static Object getValue(final Cell cell) {
        if (cell == null) {
            return null;
        }
        // Formulas are read by their cached result type, so values are what the workbook last
        // computed.
        final CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case NUMERIC:
                // Excel stores dates as numbers; only a date format tells them apart.
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : cell.getNumericCellValue();
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            // Blank and error cells read as null.
            default:
                return null;
        }
    }
}
