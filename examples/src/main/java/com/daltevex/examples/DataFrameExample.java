package com.daltevex.examples;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.daltevex.molap.dataframe.HeadDataFrame;
import com.daltevex.molap.dataframe.JavaDataFrameFactory;
import com.daltevex.molap.exporter.SwingDataFrameExporter;

import java.io.File;
import java.io.IOException;

/**
 * Loads a CSV of cities, converting each column to its type, left-joins a CSV of countries on the
 * country code, prints the head of the result and exports it as CSV.
 */
public class DataFrameExample {

    public static void main(String[] args) throws IOException {
        final DefaultDataFrame<Object> cities = (DefaultDataFrame<Object>) JavaDataFrameFactory.fromCSV(DataFrameExample.class.getResource("cities.csv"));
        final DefaultDataFrame<Object> countries = (DefaultDataFrame<Object>) JavaDataFrameFactory.fromCSV(DataFrameExample.class.getResource("countries.csv"));
        for (String column : cities.columns()) {
            System.out.println(column + ": " + cities.getColumnClass(column).getSimpleName());
        }

        final DataFrame<Integer, String, Object> joined = cities.leftJoin(countries.reindexRows("code"), new String[]{"country"});
        new HeadDataFrame(joined, 5).print();

        final File file = File.createTempFile("cities", ".csv");
        SwingDataFrameExporter.exportCSV(joined, file);
        System.out.println("Exported to " + file);
    }
}
