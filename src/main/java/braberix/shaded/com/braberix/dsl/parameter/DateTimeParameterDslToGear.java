/*
 * Builds a 'dateTime' parameter gear whose kind depends on whether the config describes a
 * generator. When DateTimeGeneratorDslToGear returns a gear, the parameter is a singleton
 * RandomDateTimeParameter that takes that generator as its argument. When it returns null, the
 * parameter is a singleton CurrentDateTimeParameter with no arguments.
 */
package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.dsl.common.DateTimeGeneratorDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.parms.CurrentDateTimeParameter;
import braberix.shaded.com.braberix.parms.RandomDateTimeParameter;

import java.util.List;
import java.util.Map;

/**
 * Convert simlet parameter with 'dateTime' value to Gear definition.
 */
public class DateTimeParameterDslToGear extends ParameterDslToGearBase
{

    @Override
    protected String getParameterKind() {
        return "dateTime";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmConfigMap) {
        // A null result here is not an error; it selects the current-time parameter in the else
        // branch.
        Gear generatorGear = DateTimeGeneratorDslToGear.toGear(level, "", parmConfigMap);
        if (generatorGear != null) {

            gear.setType(RandomDateTimeParameter.class.getName());
            gear.setScope("singleton");
            gear.addArg(generatorGear);

            return single(gear);
        }
        else {
            gear.setType(CurrentDateTimeParameter.class.getName());
            gear.setScope("singleton");

            return single(gear);
        }
    }
}
