/*
 * Fills in a singleton HttpUriPathPatternParameter Gear for a "uriPathPattern" parameter, copying
 * the "pattern" entry into its uriParameterPattern property.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.http.parms.HttpUriPathPatternParameter;

import java.util.List;
import java.util.Map;

public class HttpUriPathPatternParameterDslToGear extends ParameterDslToGearBase {

    @Override
    protected String getParameterKind() {
        return "uriPathPattern";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmStruct) {
        gear.setType(HttpUriPathPatternParameter.class.getName());
        gear.setScope("singleton");
        // A plain get and cast is used here rather than getRequiredString. A missing "pattern"
        // sets the property to null, and a non-string value throws ClassCastException.
        String pattern = (String)parmStruct.get("pattern");
        gear.addProp("uriParameterPattern", pattern);

        return single(gear);
    }
}
