package braberix.shaded.com.braberix.parms.provider.sql;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.org.springframework.util.LinkedCaseInsensitiveMap;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

/**
 * Source of rows from a database reached through a JDBC driver. Each lookup opens a connection,
 * runs the query of its query builder with the keys bound, and returns the first row.
 */
public class SqlParametersSource {
    private static final Class<?> CLASS = SqlParametersSource.class;
    private static final String CLASS_NAME = CLASS.getName();

    private String mDriverClassName = null;
    private String mUrl = null;
    private String mUsername = null;
    private String mPassword = null;
    private Map<String, Object> mProps = null;
    private boolean mDriverLoaded = false;
    private ParameterizedSqlQueryBuilder mSqlQueryBuilder = null;

    /**
     * Creates a source for the specified JDBC connection settings.
     * @param driverClassName the class of the JDBC driver, or null when the driver registers itself
     * @param url the JDBC URL
     * @param username the user, or null
     * @param password the password, or null
     * @param props further connection properties, or null
     */
    public SqlParametersSource(String driverClassName, String url, String username, String password,
                               Map<String, Object> props) {
        mDriverClassName = driverClassName;
        mUrl = url;
        mUsername = username;
        mPassword = password;
        mProps = props;
    }

    /**
     * Creates a source whose connection is opened by a subclass.
     */
    protected SqlParametersSource() {
    }

    /**
     * Sets the builder of the query.
     */
    public void setSqlQueryBuilder(ParameterizedSqlQueryBuilder sqlQueryBuilder) {
        mSqlQueryBuilder = sqlQueryBuilder;
    }

    /**
     * Opens a connection to the database.
     */
    protected Connection openConnection() throws SQLException {
        final String METHOD_NAME = CLASS_NAME + ".openConnection()";
        if (!mDriverLoaded && mDriverClassName != null) {
            try {
                Class.forName(mDriverClassName);
            } catch (ClassNotFoundException e) {
                throw new SQLException(METHOD_NAME + ": " + "JDBC driver class not found: " + mDriverClassName, e);
            }
            mDriverLoaded = true;
        }
        Properties properties = new Properties();
        if (mProps != null) {
            for (Map.Entry<String, Object> prop : mProps.entrySet()) {
                properties.setProperty(prop.getKey(), String.valueOf(prop.getValue()));
            }
        }
        if (mUsername != null) {
            properties.setProperty("user", mUsername);
        }
        if (mPassword != null) {
            properties.setProperty("password", mPassword);
        }
        return DriverManager.getConnection(mUrl, properties);
    }

    /**
     * Closes a connection opened by {@link #openConnection()}.
     */
    protected void closeConnection(Connection connection) throws SQLException {
        connection.close();
    }

    /**
     * Runs the query with the keys of the specified context and returns its first row.
     * @param context the context the key parameters are evaluated in
     * @return the first row, by column label (case-insensitive), or null when there is no row
     * @throws IllegalStateException if the database or the query fails
     */
    public Map<String, Object> fetchFirstRow(Context context) {
        final String METHOD_NAME = CLASS_NAME + ".fetchFirstRow(Context context)";
        Connection connection = null;
        try {
            connection = openConnection();
            try (PreparedStatement statement = mSqlQueryBuilder.prepare(connection, context);
                 ResultSet rs = statement.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                ResultSetMetaData metaData = rs.getMetaData();
                Map<String, Object> row = new LinkedCaseInsensitiveMap<>();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    row.put(metaData.getColumnLabel(i), rs.getObject(i));
                }
                return row;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(METHOD_NAME + ": " + "query [" + mSqlQueryBuilder.getSqlText() +
                "] failed: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                try {
                    closeConnection(connection);
                } catch (SQLException e) {
                    // The row, or the query's own error, matters more than a failed close.
                }
            }
        }
    }
}
