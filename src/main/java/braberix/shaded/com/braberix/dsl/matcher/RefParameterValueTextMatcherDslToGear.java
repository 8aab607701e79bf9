/*
 * Turns a matcher config whose 'where' is 'parameter' into one singleton RefParameterTextMatcher
 * gear. That gear refers by name to the parameter given in 'named' and takes its match operation
 * from the same config. Any other 'where' value, or none, returns null so that another converter
 * can take the config.
 */
package braberix.shaded.com.braberix.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.parms.match.RefParameterTextMatcher;

import java.util.List;
import java.util.Map;

public class RefParameterValueTextMatcherDslToGear extends UniStruct2Gear
{
    private static final Class<?> CLASS = RefParameterValueTextMatcherDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();

    @Override
    public List<Gear> deserialize(int level, String wildcardName, Map<String, Object> matcherConfigMap) {
        String me = CLASS_NAME + ".deserialize(int level, String name, Map<String, Object>)";

        // Check the type of match
        String where = UniStruct2Gear.getOptionalString(matcherConfigMap, "where");
        // equalsIgnoreCase is false for a null argument, so a config with no 'where' field also
        // declines here.
        if (!"parameter".equalsIgnoreCase(where)) {
            return null;  // decline
        }

        // Get required field 'named'
        String parameterName = getRequiredString(matcherConfigMap, "named").trim();
        // The name is trimmed first, so a blank name such as '   ' is rejected as well as an empty
        // one.
        if (parameterName.length() <= 0) {
            throw new IllegalArgumentException(me + ": " + "empty value for '" + "named" +
                "' field in parameter matcher definition");
        }

        // Create gear for parameter
        Gear parameterGear = new Gear();
        // This gear holds only a reference to the parameter's name, not a definition of the
        // parameter.
        parameterGear.setReference(parameterName);

        Gear matcherGear = new Gear();
        matcherGear.setType(RefParameterTextMatcher.class.getName());
        matcherGear.setScope("singleton");
        matcherGear.addProp("parameter", parameterGear);
        // Set matching op >, <, >=, <=, etc.
        UniStruct2Gear.populateMatchOp(matcherGear, matcherConfigMap);

        return single(matcherGear);
    }
}
