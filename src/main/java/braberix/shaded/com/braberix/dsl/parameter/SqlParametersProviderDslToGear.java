package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.parms.provider.OrderedKeysFromParameters;
import braberix.shaded.com.braberix.parms.provider.ParametersProvider;
import braberix.shaded.com.braberix.parms.provider.sql.ParameterizedSqlQueryBuilder;
import braberix.shaded.com.braberix.parms.provider.sql.SqlParametersSource;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Converts DSL for parameters provider to Gears.
 */
public class SqlParametersProviderDslToGear extends ParameterDslToGearBase {
    // Constants
    private static final Class<?> CLASS = SqlParametersProviderDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();

// =====================================================================================================================
// ParameterDslToGearBase Implementation
// =====================================================================================================================

    @Override
    protected String getParameterKind() {
        return "sql";
    }

    /**
     * Expected DSL: {"is":"parameter", "from":"sql", "connection":{...}, "parms":[...],
     * "query":"<sql>"}. This builds a ParametersProvider whose SQL source gets a query builder
     * keyed by the named parameters.
     */
    @Override
    protected List<Gear> doDeserialize(int level, Gear pGear, Map<String, Object> dslMap) {
        final String METHOD = CLASS_NAME + ".doDeserialize(int level, Gear, Map<String, Object>)";

        // Get the "connection" object which specifies the details on the connection to the database.
        // The only supported connection type is "driver" and the DSL must be:
        //    "connection": {"uses":"driver", "driver":"<driver class>", "url":"<url>", "username":"<str>", "password":"<str>", "props":{extra props}}
        Map<String,Object> connection = getRequiredMap(dslMap, "connection");
        String uses = getRequiredString(connection, "uses");
        // Compared case-insensitively; "driver" is the only accepted value.
        if (!uses.equalsIgnoreCase("driver")) {
            throw new IllegalArgumentException(METHOD + ": " +
                "the supported values for " + "'" + "uses" + "'" +
                " are: [" +  "driver" + "]");
        }
        String driver = getRequiredString(connection, "driver");
        String url = getRequiredString(connection, "url");
        String username = getOptionalString(connection, "username");
        String password = getOptionalString(connection, "password");
        Map<String,Object> props = getOptionalMap(connection, "props");

        // Get the name of the parameters whose values will be assigned to the parameterized query
        List<Object> parmNames = UniStruct2Gear.getRequiredList(dslMap, "parms");
        List<Gear> keysParmsList = new LinkedList<Gear>();
        // Each name becomes a reference gear and list order is kept. Anything other than a String
        // or null is rejected, with its class in the message.
        for (Object parmName : parmNames) {
            if (parmName == null || (parmName instanceof String)) {
                // String is a parameter name that we turn into references
                Gear parmRef = new Gear();
                parmRef.setReference((String)parmName);
                keysParmsList.add(parmRef);
            }
            else {
                throw new IllegalArgumentException(METHOD + ": " +
                    "the items in the list of " + "'" + "parms" + "'" +
                    " are expected to be parameter names Strings. Got " + parmName.getClass());
            }
        }

        // Construct the OrderedKeysFromParameters gear
        Gear keysGear = new Gear();
        keysGear.setType(OrderedKeysFromParameters.class.getName());
        keysGear.setScope("singleton");
        keysGear.addProp("parameters", keysParmsList);

        // Get the SQL statement for the query builder
        String sql = getRequiredString(dslMap, "query");

        // Construct the ParameterizedSqlQueryBuilder Gear
        Gear queryBuilderGear = new Gear();
        queryBuilderGear.setType(ParameterizedSqlQueryBuilder.class.getName());
        // The query builder is 'prototype' scoped, unlike the singleton gears around it.
        queryBuilderGear.setScope("prototype");
        queryBuilderGear.addProp("sql", sql);
        queryBuilderGear.addProp("keys", keysGear);

        // Construct the SqlParametersSource Gear using the driver manager
        Gear sourceGear = new Gear();
        sourceGear.setType(SqlParametersSource.class.getName());
        sourceGear.setScope("singleton");
        // Positional constructor args are driver, url, username, password, props. The optional
        // ones are added even when null, so later args keep their positions.
        sourceGear.addArg(driver);
        sourceGear.addArg(url);
        sourceGear.addArg(username);
        sourceGear.addArg(password);
        sourceGear.addArg(props);
        sourceGear.addProp("sqlQueryBuilder", queryBuilderGear);

        // Construct the ParametersProvider (SQL) Gear
        pGear.setType(ParametersProvider.class.getName());
        pGear.setScope("singleton");
        pGear.addProp("parametersSource", sourceGear);

        // Return final list containing the parameters provider gear
        return single(pGear);
    }

}
