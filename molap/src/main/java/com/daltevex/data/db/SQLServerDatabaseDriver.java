/*
 * Names the JDBC driver class for SQL Server; column and value reading is inherited from
 * DatabaseDriver.
 */
package com.daltevex.data.db;

/**
 * Microsoft SQL Server.
 */
public class SQLServerDatabaseDriver extends DatabaseDriver {

    public String getDriverClassName() {
        return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    }
}
