/*
 * Builds one singleton query-parameter matcher gear when "where" is "UriQueryParameter" or
 * "UriQueryStringParameter", both compared without case; other definitions yield null.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpUriQueryMatcher;

import java.util.List;
import java.util.Map;

public class HttpUriQueryMatcherDslToGear extends UniStruct2Gear {
	
	@Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
		String where = (String)fields.get("where");
        if(!"UriQueryParameter".equalsIgnoreCase(where) &&
                !"UriQueryStringParameter".equalsIgnoreCase(where)) {
            return null;
        } else {
            Gear uriMatcherGear = new Gear();
            uriMatcherGear.setType(HttpUriQueryMatcher.class.getName());
            uriMatcherGear.setScope("singleton");
            // The parameter name comes from "named" through getRequiredString, and the match
            // operation from populateMatchOp over the same fields. For example, {"where":
            // "uriqueryparameter", "named": "id"} gives queryParameterName "id".
            uriMatcherGear.addProp("queryParameterName", getRequiredString(fields, "named"));
            UniStruct2Gear.populateMatchOp(uriMatcherGear, fields);

            return this.single(uriMatcherGear);
        }
    }
	
}
