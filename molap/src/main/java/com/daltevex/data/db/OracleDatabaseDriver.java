/*
 * Names the JDBC driver class for Oracle; column and value reading is inherited from
 * DatabaseDriver.
 */
package com.daltevex.data.db;

/**
 * Oracle.
 */
public class OracleDatabaseDriver extends DatabaseDriver {

    public String getDriverClassName() {
        return "oracle.jdbc.OracleDriver";
    }
}
