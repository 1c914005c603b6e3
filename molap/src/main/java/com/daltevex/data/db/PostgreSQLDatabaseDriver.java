/*
 * Names the JDBC driver class for PostgreSQL; PostGISDatabaseDriver extends it for geometry
 * columns.
 */
package com.daltevex.data.db;

/**
 * PostgreSQL.
 */
public class PostgreSQLDatabaseDriver extends DatabaseDriver {

    public String getDriverClassName() {
        return "org.postgresql.Driver";
    }
}
