package com.daltevex.data.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A database vendor: the class of its JDBC driver, and how its columns and values are read.
 */
public abstract class DatabaseDriver {

    /**
     * Returns the class name of the vendor's JDBC driver.
     */
    public abstract String getDriverClassName();

    /**
     * Returns the class of the values of a column, as the driver reports it, or Object.
     */
    public Class getColumnClass(final ResultSetMetaData metaData, final int column) throws SQLException {
        try {
            return Class.forName(metaData.getColumnClassName(column));
        } catch (ClassNotFoundException e) {
            return Object.class;
        }
    }

    /**
     * Returns the value of a column of the current row.
     */
    public Object getValue(final ResultSet resultSet, final int column) throws SQLException {
        return resultSet.getObject(column);
    }
}
