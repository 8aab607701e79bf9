package braberix.shaded.com.braberix.parms.provider.sql;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.parms.provider.OrderedKeysFromParameters;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Builds a prepared statement from SQL text with <code>?</code> placeholders, and binds to them the
 * key values taken from parameters, in order. Values are never put in the SQL text.
 */
public class ParameterizedSqlQueryBuilder {

    private String mSql = null;
    private OrderedKeysFromParameters mKeys = null;

    /**
     * Gets the SQL text, as given.
     */
    public String getSql() {
        return mSql;
    }

    /**
     * Sets the SQL text, with one <code>?</code> per key.
     */
    public void setSql(String sql) {
        mSql = sql;
    }

    /**
     * Gets the supplier of the key values.
     */
    public OrderedKeysFromParameters getKeys() {
        return mKeys;
    }

    /**
     * Sets the supplier of the key values.
     */
    public void setKeys(OrderedKeysFromParameters keys) {
        mKeys = keys;
    }

    /**
     * Returns the SQL text of the statement.
     */
    protected String getSqlText() {
        return mSql;
    }

    /**
     * Prepares the statement on the specified connection and binds the key values of the
     * specified context to its placeholders. A count that does not match the placeholders fails
     * with the driver's SQLException.
     * @param connection the connection to prepare the statement on
     * @param context the context the key parameters are evaluated in
     * @return the statement, ready to execute; the caller closes it
     */
    public PreparedStatement prepare(Connection connection, Context context) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(getSqlText());
        try {
            List<Object> values = mKeys.getKeyValues(context);
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            return statement;
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
    }
}
