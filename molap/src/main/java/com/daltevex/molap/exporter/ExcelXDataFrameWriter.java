package com.daltevex.molap.exporter;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.OutputStream;

/**
 * Writes a data frame to the first sheet of an Excel workbook (xlsx file).
 */
public class ExcelXDataFrameWriter extends ExcelDataFrameWriter {

    public ExcelXDataFrameWriter(OutputStream outputStream) {
        super(outputStream, new XSSFWorkbook());
    }
}
