/*
 * Names the JDBC driver class for MySQL; column and value reading is inherited from
 * DatabaseDriver.
 */
package com.daltevex.data.db;

/**
 * MySQL and MariaDB.
 */
public class MySQLDatabaseDriver extends DatabaseDriver {

    public String getDriverClassName() {
        return "com.mysql.cj.jdbc.Driver";
    }
}
