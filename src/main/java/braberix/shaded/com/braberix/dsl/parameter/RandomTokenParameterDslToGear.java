package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.parms.RandomTokenParameter;
import braberix.shaded.com.braberix.tdm.txt.TokenGenerator;

import java.util.List;
import java.util.Map;

/**
 * Converts DSL for random tokens to Gears.
 */
public class RandomTokenParameterDslToGear extends ParameterDslToGearBase {

// =====================================================================================================================
// ParameterDslToGearBase Implementation
// =====================================================================================================================

    @Override
    protected String getParameterKind() {
        return "token";
    }

    /**
     * 'pattern' is required and is passed unchanged as the TokenGenerator's sole argument. That
     * generator gear is in turn the parameter's only argument.
     */
    @Override
    // Expected DSL for this type is:
    // {"is":"parameter", "from":"token", "pattern":"{pattern}"}
    protected List<Gear> doDeserialize(int level, Gear pGear, Map<String, Object> dslMap) {
        // Get pattern
        String pattern = getRequiredString(dslMap, "pattern");

        // Now construct gear for TokenGenerator
        Gear tgGear = new Gear();
        tgGear.setType(TokenGenerator.class.getName());
        tgGear.addArg(pattern);

        // Now construct gear for TokenParameter
        pGear.setType(RandomTokenParameter.class.getName());
        pGear.setScope("singleton");
        pGear.addArg(tgGear);

        // Return final gear
        return single(pGear);
    }

}
