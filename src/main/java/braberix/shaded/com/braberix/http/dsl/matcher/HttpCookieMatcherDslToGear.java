/*
 * Builds one singleton cookie matcher gear from a definition whose "where" is "cookie" in any
 * case, and returns null for other definitions.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpCookieMatcher;

import java.util.List;
import java.util.Map;

public class HttpCookieMatcherDslToGear extends UniStruct2Gear  {
	
	@Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
        if(!"cookie".equalsIgnoreCase((String)fields.get("where"))) {
            return null;
        } else {
            Gear uriMatcherGear = new Gear();
            uriMatcherGear.setType(HttpCookieMatcher.class.getName());
            uriMatcherGear.setScope("singleton");
            // The cookie name comes from the "named" field through getRequiredString. The match
            // operation is then filled from the same fields.
            uriMatcherGear.addProp("cookieName", getRequiredString(fields, "named"));
            UniStruct2Gear.populateMatchOp(uriMatcherGear, fields);
            return this.single(uriMatcherGear);
        }
    }
	
}
