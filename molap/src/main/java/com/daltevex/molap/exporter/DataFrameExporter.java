package com.daltevex.molap.exporter;

/**
 * The base of the classes that export data frames to files.
 */
public abstract class DataFrameExporter {
}
