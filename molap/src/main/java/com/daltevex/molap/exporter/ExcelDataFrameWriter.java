package com.daltevex.molap.exporter;

import com.daltevex.molap.dataframe.DataFrame;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Writes a data frame to the first sheet of an Excel workbook (xls file): the column names in the
 * first row, then one row per data row. Numbers, booleans and dates keep their cell types, anything
 * else is text, and null leaves the cell empty.
 */
public class ExcelDataFrameWriter extends AbstractDataFrameWriter {
    private final OutputStream outputStream;
    private final Workbook workbook;
    private final Sheet sheet;
    private final CellStyle dateStyle;
    private int row = 0;
    private int column = 0;

    public ExcelDataFrameWriter(OutputStream outputStream) {
        this(outputStream, new HSSFWorkbook());
    }

    protected ExcelDataFrameWriter(OutputStream outputStream, Workbook workbook) {
        this.outputStream = outputStream;
        this.workbook = workbook;
        this.sheet = workbook.createSheet();
        this.dateStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
    }

    public void writeColumnName(String value, boolean hasMore) {
        writeCell(value, null, null, null);
        nextColumn(hasMore);
    }

    public boolean includeType() {
        return false;
    }

    public void writeType(Class cl, boolean hasMore) {
    }

    public void writeCell(Object value, DataFrame dataFrame, Object rowKey, Object columnKey) {
        if (value != null) {
            final Row sheetRow = sheet.getRow(row) != null ? sheet.getRow(row) : sheet.createRow(row);
            final Cell cell = sheetRow.createCell(column);
            if (value instanceof Number) {
                cell.setCellValue(((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                cell.setCellValue((Boolean) value);
            } else if (value instanceof Date) {
                cell.setCellValue((Date) value);
                cell.setCellStyle(dateStyle);
            } else {
                cell.setCellValue(value.toString());
            }
        }
    }

    public void nextColumn(boolean hasMore) {
        column++;
    }

    public void nextRow() {
        row++;
        column = 0;
    }

    /**
     * Writes the workbook and closes the stream.
     */
    public void close() throws IOException {
        try {
            workbook.write(outputStream);
        } finally {
            workbook.close();
            outputStream.close();
        }
    }
}
