/*
 * Builds one singleton URI-path-pattern matcher gear and stores the pattern in its "value"
 * property. A shorthand "uriPathPattern" field sets only that property. A "where":
 * "UriPathPattern" definition also sets "caseSensitiveMatch", based on which pattern field it
 * used. Other definitions yield null.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpUriPathPatternMatcher;

import java.util.List;
import java.util.Map;

public class HttpUriPathPatternMatcherDslToGear extends UniStruct2Gear {
    private static final Class<?> CLASS = HttpUriPathPatternMatcherDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();

    private static Gear createGear() {
        Gear g = new Gear();
        g.setType(HttpUriPathPatternMatcher.class.getName());
        g.setScope("singleton");
        return g;
    }

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
        final String LOC = CLASS_NAME + ".deserialize(int level, String name, Map<String, Object>)";
        String uriPathPattern = (String)fields.get("uriPathPattern");
        if(uriPathPattern != null) {
            Gear gear = createGear();
            gear.addProp("value", uriPathPattern);
            return single(gear);
        } else {
            String where = (String)fields.get("where");
            if("UriPathPattern".equalsIgnoreCase(where)) {
                boolean caseSensitiveMatch = true;
                String value = getOptionalString(fields, "matches");

                if(value == null) {
                    value = getOptionalString(fields, "matchesIgnoreCase");
                    caseSensitiveMatch = false;
                }

                // When neither pattern field is present, the definition is rejected here instead
                // of yielding a gear without a pattern.
                if(value == null) {
                    throw new IllegalArgumentException(LOC + ": " + "missing '" +
                            "matches" + "' or '" + "matchesIgnoreCase" +
                            "' field in URI path pattern matcher definition");
                }

                Gear gear = createGear();
                gear.addProp("value", value);
                gear.addProp("caseSensitiveMatch", Boolean.valueOf(caseSensitiveMatch));
                return single(gear);
            } else {
                return null;
            }
        }
    }
}
