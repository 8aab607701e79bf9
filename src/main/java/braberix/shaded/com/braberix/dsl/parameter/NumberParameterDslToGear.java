package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.parms.RandomNumberParameter;
import braberix.shaded.com.braberix.tdm.NumberGenerator;

import java.util.List;
import java.util.Map;

/**
 * Converts DSL for number parameters to Gears.
 */
public class NumberParameterDslToGear extends ParameterDslToGearBase {

// =====================================================================================================================
// ParameterDslToGearBase Implementation
// =====================================================================================================================

    @Override
    protected String getParameterKind() {
        return "number";
    }

    /**
     * 'range' and both of its 'min' and 'max' fields are required. For example, {"min":1,"max":6}
     * yields a NumberGenerator gear with args 1 then 6.
     */
    @Override
    // Expected DSL for this type is:
    // {"is":"parameter", "from":"number", "range":{"min":<int>, "max":<int>}}
    protected List<Gear> doDeserialize(int level, Gear pGear, Map<String, Object> dslMap) {
        // Get range map from which min and max can be obtained
        Map<String, Object> rangeMap = getRequiredMap(dslMap, "range");

        // Get min as type Integer
        Integer min = getRequiredInteger(rangeMap, "min");

        // Get max as type Integer
        Integer max = getRequiredInteger(rangeMap, "max");

        // Now construct gear for NumberGenerator
        Gear ngGear = new Gear();
        ngGear.setType(NumberGenerator.class.getName());
        // min must be added before max because they are positional constructor arguments.
        ngGear.addArg(min);
        ngGear.addArg(max);

        // Now construct gear for NumberParameter
        pGear.setType(RandomNumberParameter.class.getName());
        pGear.setScope("singleton");
        // The generator gear is the parameter's only argument.
        pGear.addArg(ngGear);

        // Return final gear
        return single(pGear);
    }

}
