package com.daltevex.data.db;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * PostgreSQL with PostGIS: geometry columns come back as JTS geometries.
 */
public class PostGISDatabaseDriver extends PostgreSQLDatabaseDriver {

    private static final String GEOMETRY = "geometry";

    @Override
    public Class getColumnClass(final ResultSetMetaData metaData, final int column) throws SQLException {
        return GEOMETRY.equals(metaData.getColumnTypeName(column)) ? Geometry.class : super.getColumnClass(metaData, column);
    }

    /**
     * Reads a geometry from the hex extended WKB that PostGIS gives as its text.
     */
    @Override
    public Object getValue(final ResultSet resultSet, final int column) throws SQLException {
        if (!GEOMETRY.equals(resultSet.getMetaData().getColumnTypeName(column))) {
            return super.getValue(resultSet, column);
        }
        final String hex = resultSet.getString(column);
        try {
            return hex != null ? new WKBReader().read(WKBReader.hexToBytes(hex)) : null;
        } catch (ParseException e) {
            throw new SQLException(e);
        }
    }
}
