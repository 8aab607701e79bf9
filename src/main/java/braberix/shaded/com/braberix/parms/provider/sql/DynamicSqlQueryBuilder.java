package braberix.shaded.com.braberix.parms.provider.sql;

import braberix.shaded.com.braberix.parms.provider.NamedKeysFromParameters;

import java.util.List;

/**
 * Query builder that appends to its SQL a <code>WHERE</code> clause with one
 * <code>&lt;key name&gt; = ?</code> condition per key, joined by <code>AND</code>. The key names
 * come from a {@link NamedKeysFromParameters}, which accepts only plain identifiers; they are left
 * unquoted so that they match the upper-cased column names of CSV data.
 */
public class DynamicSqlQueryBuilder extends ParameterizedSqlQueryBuilder {

    @Override
    protected String getSqlText() {
        List<String> names = ((NamedKeysFromParameters) getKeys()).getKeyNames();
        if (names.isEmpty()) {
            return getSql();
        }
        return getSql() + " WHERE " + String.join(" = ? AND ", names) + " = ?";
    }
}
