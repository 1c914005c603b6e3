package com.daltevex.data.source;

import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.table.SimpleTableModel;

import java.awt.Component;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Reads the result of a query into a table. The vendor's driver is loaded by its class name;
 * DriverManager then connects through the driver that accepts the url.
 */
public class JDBCDataSource {

    private final DatabaseDriver driver;
    private final String url;
    private final String user;
    private final String password;
    private final String query;

    public JDBCDataSource(final DatabaseDriver driver, final String url, final String user, final String password, final String query) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
        this.query = query;
    }

    /**
     * Runs the query and reads all its rows.
     *
     * @param parentComponent unused: the row count of a result is not known ahead, so no progress
     * is shown.
     */
    public TableModel load(final Component parentComponent) throws SQLException {
        try {
            Class.forName(driver.getDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new SQLException("No driver " + driver.getDriverClassName(), e);
        }
        try (Connection connection = DriverManager.getConnection(url, user, password);
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(query)) {
            final ResultSetMetaData metaData = resultSet.getMetaData();
            final String[] names = new String[metaData.getColumnCount()];
            final Class[] classes = new Class[names.length];
            for (int c = 0; c < names.length; c++) {
                names[c] = metaData.getColumnLabel(c + 1);
                classes[c] = driver.getColumnClass(metaData, c + 1);
            }
            final List<Object[]> rows = new ArrayList<>();
            while (resultSet.next()) {
                final Object[] row = new Object[names.length];
                for (int c = 0; c < names.length; c++) {
                    row[c] = driver.getValue(resultSet, c + 1);
                }
                rows.add(row);
            }
            return new SimpleTableModel(names, classes, rows.toArray(new Object[0][]));
        }
    }
}
