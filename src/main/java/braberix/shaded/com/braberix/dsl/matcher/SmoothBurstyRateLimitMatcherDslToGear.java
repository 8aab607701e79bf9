/*
 * Converts a matcher config whose 'where' is 'callsPerSecond' into a singleton SamplerMatcher gear
 * wrapping a SmoothBurstyRateLimiterSampler built from the integer 'exceed' field. Any other
 * 'where' value, or none, returns null so that another converter may handle the config. A null
 * 'exceed' throws IllegalArgumentException, so every non-null result carries a sampler.
 */
package braberix.shaded.com.braberix.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.sampler.SamplerMatcher;
import braberix.shaded.com.braberix.sampler.SmoothBurstyRateLimiterSampler;

import java.util.List;
import java.util.Map;

public class SmoothBurstyRateLimitMatcherDslToGear extends UniStruct2Gear
{
    private static final Class<?> CLASS = SmoothBurstyRateLimitMatcherDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();

    public static final SmoothBurstyRateLimitMatcherDslToGear INSTANCE = new SmoothBurstyRateLimitMatcherDslToGear();

    @Override
    public List<Gear> deserialize(int level, String wildcardName, Map<String, Object> matcherConfigMap) {
        String me = CLASS_NAME + ".deserialize(int level, String name, Map<String, Object>)";

        // Check the type of match
        String where = getOptionalString(matcherConfigMap, "where");
        // Compared ignoring case, so 'CALLSPERSECOND' is accepted too, and a missing 'where'
        // declines.
        if (!"callsPerSecond".equalsIgnoreCase(where)) {
            return null;  // decline
        }

        Gear samplerGear = null;
        Integer exceedCallsPerSecond = getRequiredInteger(matcherConfigMap, "exceed");
        if (exceedCallsPerSecond != null) {

            samplerGear = new Gear();
            samplerGear.setType(SmoothBurstyRateLimiterSampler.class.getName());
            samplerGear.setScope("singleton");
            // The 'exceed' count is the sampler's only constructor argument, and the matcher below
            // takes the sampler as its only argument.
            samplerGear.addArg(exceedCallsPerSecond);
        }
        else {
            throw new IllegalArgumentException(me + ": " + "missing '" + "exceed" +
                "' field in '" + "callsPerSecond" + "' definition");
        }

        Gear matcherGear = new Gear();
        matcherGear.setType(SamplerMatcher.class.getName());
        matcherGear.setScope("singleton");
        matcherGear.addArg(samplerGear);

        return single(matcherGear);
    }
}
