/*
 * Converts the 'sample' field of a matcher config into sampler matcher gears. 'random' reads
 * 'percent' into a RandomPercentSampler, and 'fixed' reads 'rate' into a FixedRateSampler. Each of
 * these is wrapped in a singleton SamplerMatcher and returned as a one-element list. 'sequence'
 * passes the whole map to deserializeSequenceSampler instead, which builds one SamplerMatcher per
 * comparison key, each tested against the '_simletCounter' reference. A missing 'sample' returns
 * null silently, and an unknown one logs a warning and returns null.
 */
package braberix.shaded.com.braberix.dsl.matcher;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.match.NumberMatchOp;
import braberix.shaded.com.braberix.predicate.LongInCollectionPredicate;
import braberix.shaded.com.braberix.predicate.LongNotInCollectionPredicate;
import braberix.shaded.com.braberix.predicate.LongNumberPredicate;
import braberix.shaded.com.braberix.sampler.FixedRateSampler;
import braberix.shaded.com.braberix.sampler.RandomPercentSampler;
import braberix.shaded.com.braberix.sampler.SamplerMatcher;
import braberix.shaded.com.braberix.sampler.SequenceSampler;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SamplingMatcherDslToGear extends UniStruct2Gear
{
    private static final Class<?>   CLASS = SamplingMatcherDslToGear.class;
    private static final String     CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    /**
     * All fields are static, so this one shared instance carries no per-call state and can serve
     * every config.
     */
    public static final SamplingMatcherDslToGear INSTANCE = new SamplingMatcherDslToGear();

    private static final String FLD_SAMPLING        = "sample";

    private static final String VAL_RANDOM_SAMPLING = "random";
    private static final String VAL_FIXED_SAMPLING  = "fixed";
    private static final String VAL_SEQUENCE_SAMPLING  = "sequence";

    @Override
    public List<Gear> deserialize(int level, String wildcardName, Map<String, Object> matcherConfigMap) {
        String me = CLASS_NAME + "." + "deserialize(int level, String name, Map<String, Object>)";

        Gear samplerGear = null;
        // Null when the config has no 'sample' field; then no branch runs, no warning is logged
        // and the method ends by returning null.
        String samplingType = UniStruct2Gear.getOptionalString(matcherConfigMap, FLD_SAMPLING);
        if (samplingType != null) {

            // Type names are compared ignoring case. A non-null type that matches none of them
            // leaves samplerGear null, so the method warns and returns null.
            if (VAL_RANDOM_SAMPLING.equalsIgnoreCase(samplingType)) {
                double percentChance = getRequiredDouble(matcherConfigMap, "percent");
                samplerGear = new Gear();
                samplerGear.setType(RandomPercentSampler.class.getName());
                samplerGear.setScope("singleton");
                samplerGear.addArg(percentChance);
            }
            else if (VAL_SEQUENCE_SAMPLING.equalsIgnoreCase(samplingType)) {
                // Returns at once, skipping the single-matcher wrapping below, because a sequence
                // config can yield several matchers or none.
                return deserializeSequenceSampler(matcherConfigMap);
            }

            // Also evaluated after the random branch, but a type equal to 'random' cannot equal
            // 'fixed', so the sampler set above is kept.
            if (VAL_FIXED_SAMPLING.equalsIgnoreCase(samplingType)) {
                long rate = getRequiredLong(matcherConfigMap, "rate");
                samplerGear = new Gear();
                samplerGear.setType(FixedRateSampler.class.getName());
                samplerGear.setScope("singleton");
                samplerGear.addArg(rate);
            }
        }
        if (samplingType != null && samplerGear == null) {
            // Reached when the 'sample' field names no known type. Nothing is built, and the
            // method returns null.
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn(me + ": " + "unrecognized sampling type '" + samplingType + "'. This may lead to incorrect matching." +
                        " Unrecognized condition=" + matcherConfigMap);
            }
        }

        // Random and fixed samplers both end here, passed as the constructor argument of a
        // singleton SamplerMatcher.
        if (samplerGear != null) {
            Gear matcherGear = new Gear();
            matcherGear.setType(SamplerMatcher.class.getName());
            matcherGear.setScope("singleton");
            matcherGear.addArg(samplerGear);

            return single(matcherGear);
        }

        return null;
    }

    /**
     * Builds one SamplerMatcher per comparison key, each wrapping a SequenceSampler made from the
     * counter reference and a long predicate. For example, {sample: sequence, gte: 10, lt: 20}
     * yields two matchers, one testing GREATER_THAN_OR_EQUAL 10 and one testing LESS_THAN 20, in
     * the map's iteration order. A map holding only 'sample' yields an empty list.
     */
    private List<Gear> deserializeSequenceSampler(Map<String, Object> matcherConfigMap) {
        String me = CLASS_NAME + "." + "deserializeSequenceSampler(Map<String, Object>)";

        List<Gear> samplerMatchers = new LinkedList<>();
        Gear requestCounterParameter = new Gear();
        // One reference gear is created here and added to every sequence sampler built in the
        // loop, so all of them name the same '_simletCounter'.
        requestCounterParameter.setReference("_simletCounter");

        for (Map.Entry<String, Object> currEntry : matcherConfigMap.entrySet()) {
            String key = currEntry.getKey();
            Gear predicateGear = new Gear();
            predicateGear.setScope("singleton");

            // Supported ops take a long or an array of long
            String operation = key.toLowerCase();
            // Keys are lower-cased before comparison, so 'GT' and 'GreaterThan' both match, and
            // the spaced forms 'not equals' and 'not in' are matched as written.
            if ("eq".equals(operation) || "equals".equals(operation)) {
                predicateGear.setType(LongNumberPredicate.class.getName());
                predicateGear.addArg(NumberMatchOp.EQUALS.getName());
                // The op name goes in first and the long second; the value is read by the original
                // key, not the lower-cased one, so mixed-case keys still resolve.
                predicateGear.addArg(getRequiredLong(matcherConfigMap, key));
            }
            else if ("neq".equals(operation) || "notequals".equals(operation) || "not equals".equals(operation)) {
                predicateGear.setType(LongNumberPredicate.class.getName());
                predicateGear.addArg(NumberMatchOp.NOT_EQUALS.getName());
                predicateGear.addArg(getRequiredLong(matcherConfigMap, key));
            }
            else if ("lt".equals(operation) || "lessthan".equals(operation)) {
                predicateGear.setType(LongNumberPredicate.class.getName());
                predicateGear.addArg(NumberMatchOp.LESS_THAN.getName());
                predicateGear.addArg(getRequiredLong(matcherConfigMap, key));
            }
            else if ("lte".equals(operation) || "lessthanorequal".equals(operation)) {
                predicateGear.setType(LongNumberPredicate.class.getName());
                predicateGear.addArg(NumberMatchOp.LESS_THAN_OR_EQUAL.getName());
                predicateGear.addArg(getRequiredLong(matcherConfigMap, key));
            }
            else if ("gt".equals(operation) || "greaterthan".equals(operation)) {
                predicateGear.setType(LongNumberPredicate.class.getName());
                predicateGear.addArg(NumberMatchOp.GREATER_THAN.getName());
                predicateGear.addArg(getRequiredLong(matcherConfigMap, key));
            }
            else if ("gte".equals(operation) || "greaterthanorequal".equals(operation)) {
                predicateGear.setType(LongNumberPredicate.class.getName());
                predicateGear.addArg(NumberMatchOp.GREATER_THAN_OR_EQUAL.getName());
                predicateGear.addArg(getRequiredLong(matcherConfigMap, key));
            }
            else if ("in".equals(operation)) {
                // 'in' and 'nin' take a list of longs and no op name, because the predicate type
                // itself carries the comparison.
                predicateGear.setType(LongInCollectionPredicate.class.getName());
                predicateGear.addArg(getRequiredListOfLongs(matcherConfigMap, key));
            }
            else if ("nin".equals(operation) || "not in".equals(operation)) {
                predicateGear.setType(LongNotInCollectionPredicate.class.getName());
                predicateGear.addArg(getRequiredListOfLongs(matcherConfigMap, key));
            }
            else {
                // The 'sample' key selected this method and is skipped. Any other key that names
                // no supported op stops the whole conversion with the exception below.
                if (FLD_SAMPLING.equalsIgnoreCase(operation)) {
                    continue;  // Handled by deserialize
                }

                throw new IllegalArgumentException(me + ": " + "Unsupported operation '"
                        + operation + "' for '" + VAL_SEQUENCE_SAMPLING + "' sampling");
            }

            // Wrap the predicate in a SequenceSampler inside a SamplerMatcher
            Gear sequenceSampler = new Gear();
            sequenceSampler.setType(SequenceSampler.class.getName());
            sequenceSampler.setScope("singleton");
            sequenceSampler.addArg(requestCounterParameter);
            sequenceSampler.addArg(predicateGear);

            Gear samplerMatcher = new Gear();
            samplerMatcher.setType(SamplerMatcher.class.getName());
            samplerMatcher.setScope("singleton");
            samplerMatcher.addArg(sequenceSampler);

            // Add generated matcher to list
            samplerMatchers.add(samplerMatcher);
        }

        return samplerMatchers;
    }
}
