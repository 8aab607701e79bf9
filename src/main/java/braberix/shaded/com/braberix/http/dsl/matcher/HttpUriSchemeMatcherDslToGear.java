/*
 * Returns one singleton URI-scheme matcher gear, configured by populateMatchOp, when "where" is
 * "UriScheme" in any case, and null otherwise.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpUriSchemeMatcher;

import java.util.List;
import java.util.Map;

public class HttpUriSchemeMatcherDslToGear extends UniStruct2Gear {
	
	@Override
	public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
		// The cast throws ClassCastException when "where" holds a non-string value, instead of
		// returning null.
		String value = (String) fields.get("where");
		if(!"UriScheme".equalsIgnoreCase(value)) {
			return null;
		} else {
			Gear gear = new Gear();
			gear.setType(HttpUriSchemeMatcher.class.getName());
			gear.setScope("singleton");
			populateMatchOp(gear, fields);

			return single(gear);
		}
	}
	
}
