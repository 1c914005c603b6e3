/*
 * Reads tables through the database readers of JavaDataFrameFactory, against live servers whose
 * host, database and credentials come from environment variables with local defaults, and against
 * in-memory H2 databases in Oracle and SQL Server modes. Each test first recreates table t with
 * plain JDBC through fill, then reads it back through the factory and checks classes, values and
 * nulls. The tests that reach one server use the same table name, so fill drops the table before
 * creating it.
 */
package com.daltevex.molap.dataframe;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Runs against the servers test.sh starts (MOLAP_DB_HOST, MOLAP_DB_NAME, MOLAP_DB_USER,
 * MOLAP_DB_PASSWORD), and against H2 in Oracle and SQL Server mode.
 */
class JavaDataFrameFactoryDatabaseTest {

    private static final String HOST = env("MOLAP_DB_HOST", "localhost");
    private static final String NAME = env("MOLAP_DB_NAME", "molap");
    private static final String USER = env("MOLAP_DB_USER", "molap");
    private static final String PASSWORD = env("MOLAP_DB_PASSWORD", "molap");

    /**
     * Uses the environment variable when it is set and the given default otherwise.
     */
    private static String env(final String name, final String value) {
        return System.getenv(name) != null ? System.getenv(name) : value;
    }

    /**
     * Creates table t with the given columns and fills it with the rows, values as parameters.
     */
    private static void fill(final String url, final String user, final String password, final String columns, final String values, final Object[]... rows) throws SQLException {
        // Try-with-resources closes the statement, then the connection, even when a statement
        // fails.
        try (Connection connection = DriverManager.getConnection(url, user, password); Statement statement = connection.createStatement()) {
            // Dropping first lets a test rerun after an earlier run left table t behind.
            statement.execute("DROP TABLE IF EXISTS t");
            statement.execute("CREATE TABLE t (" + columns + ")");
            // The values text must hold one placeholder per column; JDBC parameters count from 1,
            // hence i + 1.
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO t VALUES (" + values + ")")) {
                for (Object[] row : rows) {
                    for (int i = 0; i < row.length; i++) {
                        insert.setObject(i + 1, row[i]);
                    }
                    // One insert runs per row, with the parameters of the previous row
                    // overwritten.
                    insert.executeUpdate();
                }
            }
        }
    }

    @Test
    void mySQL() throws Exception {
        final String url = "jdbc:mysql://" + HOST + "/" + NAME;
        fill(url, USER, PASSWORD, "id INT, name VARCHAR(20), v DOUBLE", "?, ?, ?", new Object[]{1, "a", 1.5}, new Object[]{2, null, null});
        // ORDER BY id makes row 0 the one with values and row 1 the one with nulls.
        final DataFrame<Integer, String, Object> frame = JavaDataFrameFactory.fromMySQL(url, USER, PASSWORD, "SELECT * FROM t ORDER BY id");
        assertEquals(2, frame.getRowCount());
        assertEquals(1.5, frame.getValueAt(0, "v"));
        assertEquals("a", frame.getValueAt(0, "name"));
        // SQL NULL in a DOUBLE column must read as null, not 0 or NaN.
        assertNull(frame.getValueAt(1, "v"));
    }

    @Test
    void postgreSQL() throws Exception {
        final String url = "jdbc:postgresql://" + HOST + "/" + NAME;
        fill(url, USER, PASSWORD, "id INT, name TEXT", "?, ?", new Object[]{7, "b"});
        final DataFrame<Integer, String, Object> frame = JavaDataFrameFactory.fromPostgreSQL(url, USER, PASSWORD, "SELECT * FROM t");
        // An INT column must come back typed Integer.
        assertEquals(Integer.class, frame.getColumnClass("id"));
        assertEquals(7, frame.getValueAt(0, "id"));
        assertEquals("b", frame.getValueAt(0, "name"));
    }

    @Test
    void postGISGeometriesAreJTS() throws Exception {
        final String url = "jdbc:postgresql://" + HOST + "/" + NAME;
        // ST_GeomFromText builds the geometry on the server from the text parameter; the null row
        // gives a null geometry.
        fill(url, USER, PASSWORD, "id INT, geom geometry", "?, ST_GeomFromText(?, 4326)", new Object[]{1, "POINT(1 2)"}, new Object[]{2, null});
        final DataFrame<Integer, String, Object> frame = JavaDataFrameFactory.fromPostGIS(url, USER, PASSWORD, "SELECT * FROM t ORDER BY id");
        // The column is typed as a JTS Geometry, and its SRID must survive the read.
        assertEquals(Geometry.class, frame.getColumnClass("geom"));
        final Point point = (Point) frame.getValueAt(0, "geom");
        assertEquals(2.0, point.getY());
        assertEquals(4326, point.getSRID());
        assertNull(frame.getValueAt(1, "geom"));
    }

    @Test
    void oracleAndSQLServerModes() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after fill closes its connection,
        // so the factory's own connection still sees table t.
        final String oracle = "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1";
        fill(oracle, "sa", "", "id NUMBER(10), name VARCHAR2(10)", "?, ?", new Object[]{1, "o"});
        // ROWNUM and TOP are the row limits of each mode; the column is looked up as NAME, the
        // case in which H2 reports the unquoted identifier.
        assertEquals("o", JavaDataFrameFactory.fromOracle(oracle, "sa", "", "SELECT * FROM t WHERE ROWNUM <= 1").getValueAt(0, "NAME"));

        final String sqlServer = "jdbc:h2:mem:mssql;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
        fill(sqlServer, "sa", "", "id INT, name NVARCHAR(10)", "?, ?", new Object[]{1, "m"});
        assertEquals("m", JavaDataFrameFactory.fromSQLServer(sqlServer, "sa", "", "SELECT TOP 1 * FROM t").getValueAt(0, "NAME"));
    }
}
