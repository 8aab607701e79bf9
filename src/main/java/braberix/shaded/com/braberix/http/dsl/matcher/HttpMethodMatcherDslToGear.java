/*
 * Builds one singleton HTTP method matcher gear, either from a shorthand "method" field or from a
 * definition whose "where" is "httpMethod" or "method". Anything else yields null.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpMethodMatcher;

import java.util.List;
import java.util.Map;

public class HttpMethodMatcherDslToGear extends UniStruct2Gear {

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
        String value = (String) fields.get("method");
        Gear gear;
        if (value != null && value.trim().length() > 0) {
            gear = new Gear();
            gear.setType(HttpMethodMatcher.class.getName());
            gear.setScope("singleton");
            // In the shorthand form the method value is added as a constructor argument,
            // untrimmed, and populateMatchOp is not called.
            gear.addArg(value);
            return single(gear);
        } else {
            String where = (String)fields.get("where");
            if("httpMethod".equalsIgnoreCase(where) ||
                    "method".equalsIgnoreCase(where)) {
                gear = new Gear();
                gear.setType(HttpMethodMatcher.class.getName());
                gear.setScope("singleton");
                // In the "where" form no argument is added, so the gear is configured only by
                // populateMatchOp.
                populateMatchOp(gear, fields);
                return single(gear);
            } else {
                return null;
            }
        }
    }
}
