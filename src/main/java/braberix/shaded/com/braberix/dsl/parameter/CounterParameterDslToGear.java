/*
 * Turns a 'counter' parameter config into a singleton SimletCounterParameter gear. The required
 * 'scope' field must equal 'simlet', ignoring case. Every other value, 'global' included, throws
 * IllegalArgumentException, and no other field of the config is read.
 */
package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.parms.SimletCounterParameter;

import java.util.List;
import java.util.Map;

/**
 * Generate a Gear for a simlet-scoped counter Parameter.
 *
 * @see SimletCounterParameter
 */
public class CounterParameterDslToGear extends ParameterDslToGearBase
{
    private static final String SCOPE_VALUE_SIMLET = "simlet";
    private static final String SCOPE_VALUE_GLOBAL = "global";  // not implemented


    @Override
    protected String getParameterKind() {
        return "counter";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmConfigMap) {
        String scope = getRequiredString(parmConfigMap, "scope");

        // Validate scope value
        if (SCOPE_VALUE_SIMLET.equalsIgnoreCase(scope)) {
            // Generate a Gear for SimletCounterParameter
            gear.setType(SimletCounterParameter.class.getName());
            // The gear gets only a type and a scope; no arguments or properties are taken from the
            // config.
            gear.setScope("singleton");

            return single(gear);
        }
        else {
            throw new IllegalArgumentException("Unsupported scope of '" + scope + "'. Use '" + SCOPE_VALUE_SIMLET + "'");
        }
    }
}
