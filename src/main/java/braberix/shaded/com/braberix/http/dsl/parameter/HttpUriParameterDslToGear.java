/*
 * Handles the "uri" parameter kind by turning the given Gear into a singleton HttpUriParameter. It
 * reads no other entries from the definition map.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.http.parms.HttpUriParameter;

import java.util.List;
import java.util.Map;

public class HttpUriParameterDslToGear extends ParameterDslToGearBase {

    @Override
    protected String getParameterKind() {
        return "uri";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmStruct) {
        gear.setType(HttpUriParameter.class.getName());
        gear.setScope("singleton");
        return single(gear);
    }
}
