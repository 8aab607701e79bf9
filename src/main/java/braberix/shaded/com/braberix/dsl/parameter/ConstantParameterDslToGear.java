package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.parms.ConstantParameter;

import java.util.List;
import java.util.Map;

/**
 * Convert simlet parameter with 'constant' value to Gear definition.<br/><br/>
 *
 * The DSL generates a Parameter that returns the same constant 'value' configuration.
 */
public class ConstantParameterDslToGear extends ParameterDslToGearBase
{
    @Override
    protected String getParameterKind() {
        return "constant";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmConfigMap) {
        // 'value' is required. It may be of any type and is passed unchanged as the single
        // constructor argument of a singleton gear.
        Object value = getRequiredObject(parmConfigMap, "value");

        // Generate a Gear for ConstantParameter
        gear.setType(ConstantParameter.class.getName());
        gear.setScope("singleton");
        // Add the value as an argument - may be of any type
        gear.addArg(value);

        return single(gear);
    }
}
