/*
 * Builds a date-time generator gear from the optional 'range' object of a generator map. A range
 * with 'format' yields an absolute generator whose bounds are passed as given; otherwise a
 * 'timeUnit' yields a delta generator whose bounds are widened to Long. A missing range gives
 * null, while a range without bounds, or without either format or timeUnit, is rejected.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.tdm.AbsoluteRangeDateTimeGenerator;
import braberix.shaded.com.braberix.tdm.DeltaRangeDateTimeGenerator;

import java.util.Map;

public class DateTimeGeneratorDslToGear {
    private static final Class<?> CLASS = DateTimeGeneratorDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();

    public static Gear toGear(int level, String name, Map<String, Object> generator) {
        String prefix = CLASS_NAME + ".toGear(int level, String name, Map<String, Object>)";

        Object rangeObject = generator.get("range");
        // Optional
        if (rangeObject == null) {
            // Null here means no generator, not an error.
            return null;
        }
        if (!(rangeObject instanceof Map)) {
            throw new IllegalArgumentException(prefix + ": " + "range expected to be a min-max range object" );
        }

        // Expect a min-max range
        Map range = (Map) rangeObject;
        Object min = UniStruct2Gear.getOptionalObject(range, "min");
        Object max = UniStruct2Gear.getOptionalObject(range, "max");

        // At least one bound is required; a range holding only 'format' or 'timeUnit' fails here.
        if (min == null && max == null) {
            throw new IllegalArgumentException(prefix + ": " + "range is expected to have one or both of '"
                    + "min" + "' and '" + "max" + "'");
        }

        Gear beanBuilder = null;
        String format = UniStruct2Gear.getOptionalString(range, "format");
        // 'format' is checked first, so a range holding both 'format' and 'timeUnit' becomes an
        // absolute range and timeUnit is ignored.
        if (format != null) {
            // Use an absolute datetime range
            beanBuilder = new Gear();
            beanBuilder.setType(AbsoluteRangeDateTimeGenerator.class.getName());
            beanBuilder.setScope("singleton");

            // Order of args is important
            if (min != null) {
                // Only present bounds are added, so min-only gives the args (min, format) and
                // max-only gives (max, format), which position alone cannot tell apart.
                beanBuilder.addArg(min);
            }
            if (max != null) {
                beanBuilder.addArg(max);
            }
            beanBuilder.addArg(format);
        } else {
            // Check to see a timeUnit sub-field is configured which indicates a relative datetime range
            String timeUnit = UniStruct2Gear.getOptionalString(range, "timeUnit");
            if (timeUnit != null) {
                // Use a relative datetime range
                beanBuilder = new Gear();
                beanBuilder.setType(DeltaRangeDateTimeGenerator.class.getName());
                beanBuilder.setScope("singleton");

                // Order of args is important
                if (min != null) {
                    // Bounds must arrive as Integer here; any other type, such as a string, throws
                    // ClassCastException. A min of -5 becomes the Long -5.
                    beanBuilder.addArg(new Long(((Integer)min).intValue()));
                }
                if (max != null) {
                    beanBuilder.addArg(new Long(((Integer)max).intValue()));
                }
                beanBuilder.addArg(timeUnit);
            }
            else {
                throw new IllegalArgumentException(prefix + ": " + "unsupported datetime range configuration");
            }
        }

        return beanBuilder;
    }
}
