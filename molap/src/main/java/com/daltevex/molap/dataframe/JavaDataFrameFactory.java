/*
 * Builds data frames from JSON, serialized tables, CSV and TSV text, Excel sheets, JDBC queries,
 * gzip-compressed Java-serialized frames and Apache access logs. Most loaders get a TableModel
 * from a data source object and wrap it in a DefaultDataFrame. The file-based loaders turn a
 * loader's SQLException into an IOException, while the database loaders let it through. Access
 * logs take a separate path: each line is matched by a regex into an ApacheAccessLog row object,
 * and the rows go into an accessor-based row-major frame whose columns are the AccessLogColumn
 * constants.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.data.db.MySQLDatabaseDriver;
import com.daltevex.data.db.OracleDatabaseDriver;
import com.daltevex.data.db.PostGISDatabaseDriver;
import com.daltevex.data.db.PostgreSQLDatabaseDriver;
import com.daltevex.data.db.SQLServerDatabaseDriver;
import com.daltevex.data.source.CommaDelimitedDataSource;
import com.daltevex.data.source.ExcelDataSource;
import com.daltevex.data.source.JDBCDataSource;
import com.daltevex.data.source.TabDelimitedDataSource;
import com.daltevex.data.table.JSONTableModel;
import com.daltevex.data.table.TableHelper;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.molap.dataframe.rowmajor.AccessorRowMajorDataFrame;
import com.daltevex.molap.dataframe.rowmajor.RowMajorDataFrame;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.table.TableModel;

public class JavaDataFrameFactory extends CPDataFrameFactory {

    /**
     * Eager singleton, created when the class loads. Only fromJSON needs an instance; every other
     * loader here is static.
     */
    private static final JavaDataFrameFactory ourInstance = new JavaDataFrameFactory();

    public static JavaDataFrameFactory getInstance() {
        return ourInstance;
    }

    @Override
    public MutableDataFrame<Integer, String, Object> fromJSON(URL url) throws IOException {
        // The whole JSON document is read through the URL's stream into a table model, which then
        // backs the returned frame.
        return new DefaultDataFrame<Object>(new JSONTableModel(url.openStream()));
    }

    public static <V> MutableDataFrame<Integer, String, V> fromTableModel(TableModel tableModel) {
        return new DefaultDataFrame<V>(tableModel);
    }

    /**
     * Loads a table through TableHelper.read with a null second argument. As a diagnostic it
     * prints the row and column counts and the elapsed milliseconds, then each column's name and
     * class, to standard output before wrapping the table.
     */
    public static MutableDataFrame<Integer, String, Object> fromSerialize(URL url) throws IOException {
        long start = System.currentTimeMillis();

        TableModel tableModel = TableHelper.read(url, null);
        System.out.println("Loaded " + tableModel.getRowCount() + "x" + tableModel.getColumnCount() + " dataFrame in " + (System.currentTimeMillis() - start) + " ms");

        for (int c = 0; c < tableModel.getColumnCount(); c++) {
            System.out.println(tableModel.getColumnName(c) + ": " + tableModel.getColumnClass(c));
        }

        return new DefaultDataFrame<Object>(tableModel);
    }

    public static MutableDataFrame<Integer, String, Object> fromCSV(URL url) throws IOException {
        // Uses UTF-8 as the charset when the caller gives none.
        return fromCSV(url, "UTF-8");
    }

    public static MutableDataFrame<Integer, String, Object> fromCSV(URL url, String defaultCharset) throws IOException {
        try {
            CommaDelimitedDataSource dataFrameLoader = new CommaDelimitedDataSource(url, defaultCharset);
            TableModel tableModel = dataFrameLoader.load(null, false, false);
            // Unlike the Excel and JDBC loaders, the frame is built with the extra true argument,
            // so delimited-text tables take the other DefaultDataFrame constructor.
            return new DefaultDataFrame<Object>(tableModel, true);
        } catch (SQLException e) {
            // Loader SQLExceptions are rewrapped so that callers only have to handle IOException.
            throw new IOException(e);
        }
    }

    /**
     * The builders are forwarded to the loader unchanged; with no builders, an empty array is
     * passed.
     */
    public static MutableDataFrame<Integer, String, Object> fromTSV(URL url, TypemapModel.Builder... builders) throws IOException {
        try {
            TabDelimitedDataSource dataFrameLoader = new TabDelimitedDataSource(url, "UTF-8");
            TableModel tableModel = dataFrameLoader.load(null, false, builders);
            return new DefaultDataFrame<Object>(tableModel, true);
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    public static MutableDataFrame<Integer, String, Object> fromExcel(URL url) throws IOException {
        try {
            ExcelDataSource dataFrameLoader = new ExcelDataSource(url);
            return new DefaultDataFrame<Object>(dataFrameLoader.load(null));
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    /**
     * Same as the single-argument form, except the named sheet is loaded instead of the loader's
     * default.
     */
    public static MutableDataFrame<Integer, String, Object> fromExcel(URL url, String sheetName) throws IOException {
        try {
            ExcelDataSource dataFrameLoader = new ExcelDataSource(url, sheetName);
            return new DefaultDataFrame<>(dataFrameLoader.load(null));
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    /**
     * Each database loader pairs JDBCDataSource with a vendor-specific driver, runs the query and
     * wraps the result. Unlike the file loaders, these declare SQLException and let it through
     * instead of rewrapping it.
     */
    public static DataFrame<Integer, String, Object> fromMySQL(String url, String username, String password, String query) throws IOException, SQLException {
        return new DefaultDataFrame<>(new JDBCDataSource(new MySQLDatabaseDriver(), url, username, password, query).load(null));
    }

    public static DataFrame<Integer, String, Object> fromPostgreSQL(String url, String username, String password, String query) throws IOException, SQLException {
        return new DefaultDataFrame<>(new JDBCDataSource(new PostgreSQLDatabaseDriver(), url, username, password, query).load(null));
    }

    public static DataFrame<Integer, String, Object> fromPostGIS(String url, String username, String password, String query) throws IOException, SQLException {
        return new DefaultDataFrame<>(new JDBCDataSource(new PostGISDatabaseDriver(), url, username, password, query).load(null));
    }

    public static DataFrame<Integer, String, Object> fromOracle(String url, String username, String password, String query) throws IOException, SQLException {
        return new DefaultDataFrame<>(new JDBCDataSource(new OracleDatabaseDriver(), url, username, password, query).load(null));
    }

    public static DataFrame<Integer, String, Object> fromSQLServer(String url, String username, String password, String query) throws IOException, SQLException {
        return new DefaultDataFrame<>(new JDBCDataSource(new SQLServerDatabaseDriver(), url, username, password, query).load(null));
    }

    /**
     * Reads the file through a ProgressMonitorInputStream, so a Swing progress dialog parented to
     * parentComponent tracks the bytes consumed. A 64 KiB (65536-byte) buffer sits between the
     * file and the monitor.
     */
    public static DefaultDataFrame<Object> fromBinary(File file, Component parentComponent) throws IOException {

        final FileInputStream fis = new FileInputStream(file);
        ProgressMonitorInputStream monitorInputStream = new ProgressMonitorInputStream(parentComponent,
                "Reading " + file.getName(), new BufferedInputStream(fis, 64 * 1024));
        ProgressMonitor pm = monitorInputStream.getProgressMonitor();

        // Delay the progress dialog so that short reads don't show it
        pm.setMillisToDecideToPopup(500);
        pm.setMillisToPopup(500);
        return fromBinary(monitorInputStream);
    }

    /**
     * Same binary format with no progress dialog.
     */
    public static DefaultDataFrame<Object> fromBinary(File file) throws IOException {
        return fromBinary(new FileInputStream(file));
    }

    /**
     * The stream must hold gzip-compressed Java serialization whose top object is a
     * DefaultDataFrame. Both the inflater and the buffer above it use 65536 bytes. The method owns
     * the stream: the finally block closes it on success and on every exception.
     */
    public static DefaultDataFrame<Object> fromBinary(InputStream is) throws IOException {
        try {
            final InputStream buffer = new BufferedInputStream(new GZIPInputStream(is, 64 * 1024), 64 * 1024);
            // When a class descriptor in the stream names SimpleTableModel, the local
            // DefaultDataFrame descriptor is returned in its place, so such data is rebuilt as a
            // DefaultDataFrame. Every other descriptor is passed through unchanged.
            final ObjectInputStream input = new ObjectInputStream(buffer) {
                @Override
                protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {

                    final ObjectStreamClass osc = super.readClassDescriptor();
                    if ("com.daltevex.data.table.SimpleTableModel".equals(osc.getName())) {
                        return ObjectStreamClass.lookup(DefaultDataFrame.class);
                    }
                    return osc;
                }
            };
            // Every class, array and reference count met while reading is checked against
            // TableHelper.CLASS_FILTER before anything is created. A rejection surfaces as an
            // InvalidClassException, which is an IOException.
            input.setObjectInputFilter(TableHelper.CLASS_FILTER);
            // The cast is unchecked. If the top object is of another class, a ClassCastException
            // is thrown, and the stream is still closed by the finally block.
            return (DefaultDataFrame<Object>) input.readObject();
        } catch (ClassNotFoundException e) {
            // A class missing from the classpath becomes an IOException, keeping the
            // checked-exception contract to one type.
            throw new IOException(e);
        } finally {
            is.close();
        }
    }

    public static DefaultDataFrame<Object> fromBinary(URL url) throws IOException {
        return fromBinary(url.openStream());
    }

    public static DataFrame<ApacheAccessLog, AccessLogColumn, Object> fromAccessLog(File file) throws IOException {
        return fromAccessLog(new FileInputStream(file));
    }

    public static DataFrame<ApacheAccessLog, AccessLogColumn, Object> fromAccessLog(URL url) throws IOException {
        return fromAccessLog(url.openStream());
    }

    /**
     * Reads lines using the platform default charset, because the reader is built without a
     * charset. try-with-resources closes the reader and with it the given stream. Lines that do
     * not match the pattern produce null and are skipped, so empty or fully unmatched input gives
     * a frame with all nine columns and no rows.
     */
    public static DataFrame<ApacheAccessLog, AccessLogColumn, Object> fromAccessLog(InputStream is) throws IOException {
        // The columns are the enum constants in declaration order, so the frame's column order
        // follows the enum.
        AccessorRowMajorDataFrame<ApacheAccessLog, AccessLogColumn, Object> dataFrame = new AccessorRowMajorDataFrame<>(AccessLogColumn
                .values());
        try (LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(is))) {

            String line = lineNumberReader.readLine();
            while (line != null) {
                ApacheAccessLog entry = ApacheAccessLog.parseFromLogLine(line);
                if (entry != null) {
                    // A size field that is neither "-" nor a number makes Long.parseLong throw
                    // NumberFormatException inside parsing. That exception is not caught here, so
                    // it ends the whole load.
                    dataFrame.addRow(entry);
                }
                line = lineNumberReader.readLine();
            }
        }
        return dataFrame;
    }

    /**
     * Each constant supplies three things: the column's value class via getType, the value taken
     * from a row object via getValue, and the column's display name via toString.
     */
    public enum AccessLogColumn implements RowMajorDataFrame.Column<ApacheAccessLog, Object> {
        IP_ADDRESS {
            public Class getType() {
                return String.class;
            }

            @Override
            public Object getValue(ApacheAccessLog row) {
                return row.getIpAddress();
            }

            @Override
            public String toString() {
                return "ipAddress";
            }
        }, CLIENT_IDENTD {
            public Class getType() {
                return String.class;
            }

            @Override
            public Object getValue(ApacheAccessLog row) {
                return row.getClientIdentd();
            }

            @Override
            public String toString() {
                return "clientIdentd";
            }
        }, USER_ID {
            public Class getType() {
                return String.class;
            }

            @Override
            public Object getValue(ApacheAccessLog row) {
                return row.getUserID();
            }

            @Override
            public String toString() {
                return "userID";
            }
        }, DATE_TIME_STRING {
            public Class getType() {
                return String.class;
            }

            @Override
            public Object getValue(ApacheAccessLog row) {
                return row.getDateTimeString();
            }

            @Override
            public String toString() {
                return "DATE_TIME_STRING";
            }
        }, METHOD {
            public Class getType() {
                return String.class;
            }

            @Override
            public Object getValue(ApacheAccessLog row) {
                return row.getMethod();
            }

            @Override
            public String toString() {
                return "method";
            }
        }, ENDPOINT {
            public Class getType() {
                return String.class;
            }

            @Override
            public Object getValue(ApacheAccessLog row) {
                return row.getEndpoint();
            }

            @Override
            public String toString() {
                return "endpoint";
            }
        }, PROTOCOL {
            public Class getType() {
                return String.class;
            }

            @Override
            public Object getValue(ApacheAccessLog row) {
                return row.getProtocol();
            }

            @Override
            public String toString() {
                return "protocol";
            }
        }, RESPONSE_CODE {
            // getValue autoboxes the primitive int, which matches the declared Integer type.
            public Class getType() {
                return Integer.class;
            }

            @Override
            public Object getValue(ApacheAccessLog row) {
                return row.getResponseCode();
            }

            @Override
            public String toString() {
                return "responseCode";
            }
        }, CONTENT_SIZE {
            // The value is null when the log line's size field was "-".
            public Class getType() {
                return Long.class;
            }

            @Override
            public Object getValue(ApacheAccessLog row) {
                return row.getContentSize();
            }

            @Override
            public String toString() {
                return "contentSize";
            }
        }
    }

    /**
     * One instance holds one parsed log line. The constructor is private, so instances are only
     * made by parseFromLogLine.
     */
    public static class ApacheAccessLog implements Serializable {
        private String ipAddress;
        private String clientIdentd;
        private String userID;
        private String dateTimeString;
        private String method;
        private String endpoint;
        private String protocol;
        private int responseCode;
        private Long contentSize;


        /**
         * Takes all nine regex groups as raw strings and converts only the status and size.
         * Because the status group matches exactly three digits, Integer.parseInt cannot fail on
         * it.
         */
        private ApacheAccessLog(String ipAddress, String clientIdentd, String userID, String dateTime, String method, String endpoint, String protocol, String responseCode, String contentSize) {
            this.ipAddress = ipAddress;
            this.clientIdentd = clientIdentd;
            this.userID = userID;
            this.dateTimeString = dateTime;
            this.method = method;
            this.endpoint = endpoint;
            this.protocol = protocol;
            this.responseCode = Integer.parseInt(responseCode);
            // "-" means no size was logged. For example, a size field of "-" gives null, and
            // "2326" gives 2326L.
            this.contentSize = "-".equals(contentSize) ? null : Long.parseLong(contentSize);
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public String getClientIdentd() {
            return clientIdentd;
        }

        public String getUserID() {
            return userID;
        }

        public String getDateTimeString() {
            return dateTimeString;
        }

        public String getMethod() {
            return method;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getProtocol() {
            return protocol;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public Long getContentSize() {
            return contentSize;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public void setClientIdentd(String clientIdentd) {
            this.clientIdentd = clientIdentd;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setDateTimeString(String dateTimeString) {
            this.dateTimeString = dateTimeString;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public void setContentSize(long contentSize) {
            this.contentSize = contentSize;
        }

        /**
         * The pattern is anchored at the start but not at the end, so trailing fields such as
         * referrer and user agent are ignored. The time group accepts word characters, colons and
         * slashes, then whitespace and a signed four-digit offset. The quoted request must contain
         * exactly three space-separated tokens.
         */
        private static final String LOG_ENTRY_PATTERN =
                // 1:IP  2:ident  3:userID  4:[Time]  5:method  6:endpoint  7:protocol  8:Status  9:Size
                "^(\\S+) (\\S+)\\s+(\\S+)\\s+\\[([\\w:/]+\\s[+\\-]\\d{4})\\] \"(\\S+) (\\S+) (\\S+)\" (\\d{3}) (\\S+)";
        private static final Pattern PATTERN = Pattern.compile(
                LOG_ENTRY_PATTERN);

        /**
         * find() with the leading ^ only succeeds on a match beginning at the line start. On
         * failure the line is echoed to standard error and null is returned, which callers treat
         * as skip.
         */
        public static ApacheAccessLog parseFromLogLine(String logline) {
            Matcher m = PATTERN.matcher(logline);
            if (!m.find()) {
                System.err.println("Error parsing logline " + logline);
                return null;
            }
            return new ApacheAccessLog(m.group(1), m.group(2), m.group(3), m.group(4), m.group(5), m.group(6), m.group(7),
                    m.group(8), m.group(9));
        }


        @Override
        public String toString() {
            // Rebuilds the line in log layout, but a missing size prints as "null", not "-", so
            // the output does not always re-parse.
            return String.format("%s %s %s [%s] \"%s %s %s\" %s %s", ipAddress, clientIdentd, userID, dateTimeString, method, endpoint, protocol, responseCode, contentSize);
        }
    }

    /**
     * A demonstration run. It loads JSON from a remote query, prints the URL-encoded query and the
     * first 10 rows, then reads every cell repeatedly for ten seconds and prints how many full
     * passes completed.
     */
    public static void main(String[] args) {
        try {
            String data = new String(Files.readAllBytes(Paths.get("/Users/example/dataset/high-d/wrl_ppl_poc_p_unhcr.json")));

            JavaDataFrameFactory dataFrameFactory = JavaDataFrameFactory.getInstance();

            URL url = new URL("https://geoservice.unhcr.org/arcgis/rest/services/wrl_services/wrl_ppl_poc_p_unhcr/FeatureServer/0/query?where=&objectIds=&time=&geometry=&geometryType=esriGeometryMultipoint&inSR=&spatialRel=esriSpatialRelIntersects&relationParam=&outFields=pcode%2Ciso3%2Cname%2C+name_alt+%2Cloc_type%2Cloc_subtype%2Ccreatedate%2Ccreateby%2Cclosedate%2Cupdatedate%2Cupdateby%2Csource%2Cunhcr_assist%2Cfootnote%2Ccomments%2Cstatus&returnGeometry=true&maxAllowableOffset=&geometryPrecision=&outSR=&gdbVersion=&returnDistinctValues=false&returnIdsOnly=false&returnCountOnly=false&orderByFields=&groupByFieldsForStatistics=&outStatistics=&returnZ=false&returnM=false&f=pjson");
            System.out.println(URLEncoder.encode(url.toExternalForm(), "UTF-8"));

            final DataFrame<Integer, String, Object> dataFrame = dataFrameFactory.fromJSON(url);
            new HeadDataFrame(dataFrame, 10).print();

            long start = System.currentTimeMillis();
            int count = 0;
            // The 10000 ms limit is only checked after a full pass, so the last pass may run past
            // it and count is always at least 1.
            while (true) {
                for (final Integer row : dataFrame.rows()) {
                    for (final String column : dataFrame.columns()) {
                        // The value is thrown away; only the cost of the cell reads is being
                        // measured.
                        final Object o = dataFrame.getValueAt(row, column);
                    }
                }
                count++;
                long now = System.currentTimeMillis();
                if (now - start >= 1000 * 10) {
                    break;
                }
            }
            System.out.println(count);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
