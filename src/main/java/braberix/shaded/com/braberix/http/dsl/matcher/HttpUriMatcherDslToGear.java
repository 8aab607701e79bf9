/*
 * Maps a definition whose "where" is "Uri", compared without case, to one singleton whole-URI
 * matcher gear configured by populateMatchOp; other definitions yield null.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpUriMatcher;

import java.util.List;
import java.util.Map;

public class HttpUriMatcherDslToGear extends UniStruct2Gear {
	
	@Override
	public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
		String value = (String) fields.get("where");
        // The test is an exact case-insensitive match, so values such as "UriHost" or "UriPath" do
        // not reach this branch.
        if(!"Uri".equalsIgnoreCase(value)) {
			return null;
		} else {
			Gear gear = new Gear();
			gear.setType(HttpUriMatcher.class.getName());
			gear.setScope("singleton");
			populateMatchOp(gear, fields);

			return single(gear);
		}
	}
	
}
