/*
 * Builds one singleton header matcher gear from one of two forms: a shorthand "header" field that
 * names the header, or a "where": "header" definition whose "named" field names it. Anything else
 * yields null. In both forms the header name is trimmed and the fields are passed to
 * populateMatchOp.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpHeaderMatcher;

import java.util.List;
import java.util.Map;

public class HttpHeaderMatcherDslToGear extends UniStruct2Gear {
    private static final Class<?> CLASS = HttpHeaderMatcherDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final String GEAR_TYPE = HttpHeaderMatcher.class.getName();

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
        final String LOC = CLASS_NAME + ".deserialize(int level, String name, Map<String, Object>)";
        String value = (String) fields.get("header");
        // The shorthand is tested first, so a definition with a non-blank "header" field never
        // reaches the "where" branch. For {"header": " Accept "} the header name becomes "Accept".
        if (value != null && value.trim().length() > 0) {
            Gear gear = new Gear();
            gear.setType(GEAR_TYPE);
            gear.setScope("singleton");
            gear.addProp("headerName", value.trim());
            populateMatchOp(gear, fields);

            return single(gear);
        } else if ("header".equalsIgnoreCase(
                (String) fields.get("where"))) {
            value = (String) fields.get("named");
            if (value == null) {
                throw new IllegalArgumentException(LOC + ": " + "missing '" +
                        "named" + "' field in header matcher definition");
            }

            // Trimming before the length test makes a whitespace-only name such as "  " fail with
            // the empty-value error instead of passing.
            value = value.trim();

            if (value.length() <= 0) {
                throw new IllegalArgumentException(LOC + ": " + "empty value for '" +
                        "named" + "' field in header matcher definition");
            }

            Gear gear = new Gear();
            gear.setType(GEAR_TYPE);
            gear.setScope("singleton");
            gear.addProp("headerName", value);
            populateMatchOp(gear, fields);

            return single(gear);
        } else {
            return null;
        }
    }
}
