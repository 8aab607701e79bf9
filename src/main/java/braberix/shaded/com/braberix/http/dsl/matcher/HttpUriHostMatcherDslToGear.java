/*
 * Returns one singleton URI-host matcher gear when "where" is "UriHost" in any case, and null for
 * any other or missing value.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpUriHostMatcher;

import java.util.List;
import java.util.Map;

public class HttpUriHostMatcherDslToGear extends UniStruct2Gear {

	@Override
	public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
		String value = (String) fields.get("where");
		if(!"UriHost".equalsIgnoreCase(value)) {
			return null;
		} else {
			Gear gear = new Gear();
			gear.setType(HttpUriHostMatcher.class.getName());
			gear.setScope("singleton");
			// Only populateMatchOp receives the fields; no other property is set on the gear.
			populateMatchOp(gear, fields);

			return single(gear);
		}
	}
}
