package com.daltevex.molap.exporter;

import com.daltevex.molap.dataframe.DataFrame;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.geojson.GeoJsonWriter;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a data frame as a GeoJSON FeatureCollection: one feature per row, its geometry from the
 * first geometry column, the other columns as its properties.
 */
public class GeoJSONDataFrameWriter extends JSONDataFrameWriter {
    private final GeoJsonWriter geoJsonWriter = new GeoJsonWriter();
    private final String newLine;

    /**
     * The address of the geometry column, -1 if the frame has none, -2 until the first cell.
     */
    private int geometryColumn = -2;
    private String geometry = "null";

    public GeoJSONDataFrameWriter(Writer writer, int columnCount, String newLine) {
        super(writer, newLine);
        this.newLine = newLine;
        geoJsonWriter.setEncodeCRS(false);
    }

    /**
     * The cell's value may be WKT already, so the geometry is read from the frame at the keys.
     */
    public void writeCell(Object value, DataFrame dataFrame, Object rowKey, Object columnKey) throws IOException {
        if (geometryColumn == -2) {
            geometryColumn = -1;
            for (Object column : dataFrame.columns()) {
                if (Geometry.class.isAssignableFrom(dataFrame.getColumnClass(column))) {
                    geometryColumn = dataFrame.getColumnAddress(column);
                    break;
                }
            }
        }

        if (dataFrame.getColumnAddress(columnKey) == geometryColumn) {
            final Object g = dataFrame.getValueAt(rowKey, columnKey);
            geometry = g instanceof Geometry ? geoJsonWriter.write((Geometry) g) : "null";
        } else {
            super.writeCell(value, dataFrame, rowKey, columnKey);
        }
    }

    protected String begin() {
        return "{\"type\": \"FeatureCollection\", \"features\": [" + newLine;
    }

    protected String beginRow() {
        return "{\"type\": \"Feature\", \"properties\": {";
    }

    protected boolean isProperty(int column) {
        return column != geometryColumn;
    }

    protected String endRow() {
        final String text = "}, \"geometry\": " + geometry + "}";
        geometry = "null";
        return text;
    }

    protected String end() {
        return "]}" + newLine;
    }
}
