/*
 * Fills in the Gear passed in for a "body" parameter, choosing its type from the optional
 * "element" entry. A string that JsonPathUtil recognises as a JSON path gives an
 * HttpBodyJsonValueParameter. Any other string gives an HttpBodyXmlValueParameter that uses it as
 * XPath, optionally with a namespace context. Without "element", the whole-body HttpBodyParameter
 * is used. The one Gear is returned through single.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.dom.NamespaceSupport;
import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.parms.HttpBodyJsonValueParameter;
import braberix.shaded.com.braberix.http.parms.HttpBodyParameter;
import braberix.shaded.com.braberix.http.parms.HttpBodyXmlValueParameter;
import braberix.shaded.com.braberix.json.JsonPathUtil;

import java.util.List;
import java.util.Map;

public class HttpBodyParameterDslToGear extends ParameterDslToGearBase {

    private static final Class<?> CLASS = HttpBodyParameterDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    @Override
    protected String getParameterKind() {
        return "body";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmStruct) {
        // Prefix that places the debug message below at this method.
        String where = CLASS_NAME + ".doDeserialize(int level, Gear gear, Map<String, Object>)";

        String element = UniStruct2Gear.getOptionalString(parmStruct, "element");
        if (element != null) {
            // Only the JsonPathUtil test separates the two branches, so any string it rejects goes
            // to the XPath branch unchecked.
            if (JsonPathUtil.isJsonPath(element)) {
                // value computed via JSON path
                gear.setType(HttpBodyJsonValueParameter.class.getName());
                gear.setScope("singleton");
                gear.addProp("jsonPath", element);
            } else {
                gear.setType(HttpBodyXmlValueParameter.class.getName());
                gear.setScope("singleton");
                gear.addProp("xpath", element);

                // Namespaces - optional
                Map<String, Object> namespaces = UniStruct2Gear.getOptionalMap(parmStruct, "namespaces");
                // When "namespaces" is absent, no namespaceContext property is set. When present,
                // the whole map becomes the one constructor argument of a nested NamespaceSupport
                // Gear, which is set as the property value.
                if (namespaces != null) {
                    Gear namespacesGear = new Gear();
                    namespacesGear.setType(NamespaceSupport.class.getName());
                    namespacesGear.addArg(namespaces);
                    gear.addProp("namespaceContext", namespacesGear);
                }
            }
        } else {
            // value is the whole original body or whatever 'eval' will return, if used
            gear.setType(HttpBodyParameter.class.getName());
            gear.setScope("singleton");
            // The guard avoids building the message string when debug logging is off. The message
            // names the kind returned by getParameterKind, here "body".
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(where + ": " +
                        "Missing '" + "element" + "' for " + getParameterKind() + " parameter. "+
                        "The value will be the whole original body or whatever 'eval' returns, if used");
            }
        }

        return single(gear);
    }
}
