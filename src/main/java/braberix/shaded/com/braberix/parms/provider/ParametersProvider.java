package braberix.shaded.com.braberix.parms.provider;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.parms.ParameterBase;
import braberix.shaded.com.braberix.parms.provider.sql.SqlParametersSource;

import java.util.Map;

/**
 * Parameter whose value is looked up in a data source (CSV data or an SQL database) by keys taken
 * from other parameters. The value is null when no row is found, the single column's value when
 * the row has one column, and otherwise the row as a Map with case-insensitive column names.
 */
public class ParametersProvider extends ParameterBase {

    private SqlParametersSource mParametersSource = null;

    /**
     * Sets the source of the rows.
     */
    public void setParametersSource(SqlParametersSource parametersSource) {
        mParametersSource = parametersSource;
    }

    @Override
    protected Object doGetValue(Context context) {
        Map<String, Object> row = mParametersSource.fetchFirstRow(context);
        if (row == null) {
            return null;
        }
        return (row.size() == 1) ? row.values().iterator().next() : row;
    }
}
