package braberix.shaded.com.braberix.parms.provider.sql;

import braberix.shaded.com.braberix.context.Context;

import org.h2.tools.Csv;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Source of rows from CSV data, looked up with SQL. On first use the CSV is read (its header gives
 * the column names, simple names upper-cased) and loaded into a table of a private in-memory H2
 * database, which stays open for the life of this source.
 */
public class CsvReaderH2ParametersSource extends SqlParametersSource {
    private static final Class<?> CLASS = CsvReaderH2ParametersSource.class;
    private static final String CLASS_NAME = CLASS.getName();

    /** The table name goes into SQL text unquoted, so it must be a plain identifier. */
    private static final Pattern TABLE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final String mTableName;
    private Reader mReader = null;
    /** Connection to the in-memory database; null until the CSV is loaded. */
    private Connection mConnection = null;

    /**
     * Creates a source for the CSV data of the specified reader.
     * @param builder the builder of the query on the table
     * @param tableName the name of the table the CSV is loaded into
     * @param csv the reader of the CSV data
     */
    public CsvReaderH2ParametersSource(DynamicSqlQueryBuilder builder, String tableName, Reader csv) {
        this(builder, tableName);
        mReader = csv;
    }

    /**
     * Creates a source whose CSV data is read by {@link #readCsv()} of a subclass.
     */
    protected CsvReaderH2ParametersSource(DynamicSqlQueryBuilder builder, String tableName) {
        final String METHOD_NAME = CLASS_NAME + ".CsvReaderH2ParametersSource(DynamicSqlQueryBuilder builder, String tableName)";
        if (tableName == null || !TABLE_NAME.matcher(tableName).matches()) {
            throw new IllegalArgumentException(METHOD_NAME + ": " +
                "table name '" + tableName + "' is not a letter or '_' followed by letters, digits or '_'");
        }
        mTableName = tableName;
        setSqlQueryBuilder(builder);
    }

    /**
     * Reads the CSV data; the header row gives the column names.
     */
    protected ResultSet readCsv() throws IOException, SQLException {
        return new Csv().read(mReader, null);
    }

    /**
     * Returns the connection to the in-memory database, loading the CSV into it on first call.
     * If loading fails, nothing is kept and the next call tries again.
     */
    @Override
    protected synchronized Connection openConnection() throws SQLException {
        final String METHOD_NAME = CLASS_NAME + ".openConnection()";
        if (mConnection == null) {
            // An unnamed in-memory database is private to this connection and lives while it is open.
            Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
            try {
                load(connection);
            } catch (IOException e) {
                connection.close();
                throw new SQLException(METHOD_NAME + ": " + "cannot read the CSV data of table " + mTableName, e);
            } catch (SQLException | RuntimeException e) {
                connection.close();
                throw e;
            }
            mConnection = connection;
        }
        return mConnection;
    }

    /** The connection stays open: closing it would drop the in-memory table. */
    @Override
    protected void closeConnection(Connection connection) {
    }

    @Override
    public synchronized Map<String, Object> fetchFirstRow(Context context) {
        return super.fetchFirstRow(context);
    }

    // Creates the table with one VARCHAR column per CSV column and inserts the rows with binds.
    private void load(Connection connection) throws IOException, SQLException {
        try (ResultSet csv = readCsv()) {
            ResultSetMetaData metaData = csv.getMetaData();
            int columnCount = metaData.getColumnCount();
            StringBuilder create = new StringBuilder("CREATE TABLE ").append(mTableName).append(" (");
            StringBuilder insert = new StringBuilder("INSERT INTO ").append(mTableName).append(" VALUES (");
            for (int i = 1; i <= columnCount; i++) {
                String separator = (i < columnCount) ? ", " : "";
                create.append(quote(metaData.getColumnLabel(i))).append(" VARCHAR").append(separator);
                insert.append("?").append(separator);
            }
            try (Statement statement = connection.createStatement()) {
                statement.execute(create.append(")").toString());
            }
            try (PreparedStatement statement = connection.prepareStatement(insert.append(")").toString())) {
                while (csv.next()) {
                    for (int i = 1; i <= columnCount; i++) {
                        statement.setString(i, csv.getString(i));
                    }
                    statement.addBatch();
                }
                statement.executeBatch();
            }
        }
    }

    // Column names come from the CSV header, so they are quoted as SQL identifiers.
    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
