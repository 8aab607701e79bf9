/*
 * Turns a matcher definition whose "where" field is "body" (any case) into one singleton matcher
 * gear, and returns null for any other definition so the caller can offer it to another
 * deserializer. With no "element" field the gear matches the whole body. With one, the element
 * string selects either a JSON-path matcher or an XPath matcher.
 */
package braberix.shaded.com.braberix.http.dsl.matcher;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.dom.match.HttpBodyJsonValueMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpBodyMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpBodyXmlValueMatcher;
import braberix.shaded.com.braberix.json.JsonPathUtil;

import java.util.List;
import java.util.Map;

public class HttpBodyMatcherDslToGear extends UniStruct2Gear {

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> fields) {
       if(!"body".equalsIgnoreCase((String)fields.get("where"))) {
            return null;
        } else {
            String element = (String)fields.get("element");
            Gear gear;
            // A null, empty or whitespace-only element, such as "  ", selects the whole-body
            // matcher.
            if(element == null || element.trim().length() <= 0) {
                gear = new Gear();
                gear.setType(HttpBodyMatcher.class.getName());
                gear.setScope("singleton");
                UniStruct2Gear.populateMatchOp(gear, fields);
                return this.single(gear);
            } else {
                gear = new Gear();
                // Any element that JsonPathUtil does not accept as a JSON path is treated as an
                // XPath expression.
                if(JsonPathUtil.isJsonPath(element)) {
                    gear.setType(HttpBodyJsonValueMatcher.class.getName());
                    gear.setScope("singleton");
                    gear.addProp("jsonPath", element);
                } else {
                    gear.setType(HttpBodyXmlValueMatcher.class.getName());
                    gear.setScope("singleton");
                    gear.addProp("xpath", element);
                    // Namespaces apply only to the XPath branch and are added only when present;
                    // the cast throws if the field is not a Map.
                    Map namespaces = (Map)fields.get("namespaces");
                    if(namespaces != null) {
                        gear.addProp("namespaceContext", namespaces);
                    }
                }

                UniStruct2Gear.populateMatchOp(gear, fields);
                return this.single(gear);
            }
        }
    }
}
