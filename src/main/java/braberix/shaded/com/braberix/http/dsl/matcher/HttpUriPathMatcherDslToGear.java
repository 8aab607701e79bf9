/*
 * Builds one singleton URI-path matcher gear from one of two forms: a shorthand "uriPath" field,
 * which becomes an equality match, or a "where": "UriPath" definition passed to populateMatchOp.
 * Anything else yields null.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpUriPathMatcher;

import java.util.List;
import java.util.Map;

public class HttpUriPathMatcherDslToGear extends UniStruct2Gear {

    private static Gear createGear() {
        Gear g = new Gear();
        g.setType(HttpUriPathMatcher.class.getName());
        g.setScope("singleton");
        return g;
    }

	@Override
	public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
        String uriPath = (String)fields.get("uriPath");
        // Any non-null "uriPath", even an empty string, takes the shorthand branch and wins over a
        // "where" field in the same map.
        if(uriPath != null) {
            Gear gear = createGear();
            populateEqualsMatchOp(gear, uriPath);
            return single(gear);
        } else {
            String where = (String)fields.get("where");
            if("UriPath".equalsIgnoreCase(where)) {
                Gear gear = createGear();
                populateMatchOp(gear, fields);
                return single(gear);
            } else {
                return null;
            }
        }
	}

}
