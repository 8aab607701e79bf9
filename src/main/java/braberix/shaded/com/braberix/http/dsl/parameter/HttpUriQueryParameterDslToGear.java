/*
 * Fills in a singleton HttpUriQueryParameter Gear for a "uriQueryParameter" parameter. The query
 * parameter's name comes from the definition.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.http.parms.HttpUriQueryParameter;

import java.util.List;
import java.util.Map;

public class HttpUriQueryParameterDslToGear extends ParameterDslToGearBase {

    @Override
    protected String getParameterKind() {
        return "uriQueryParameter";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmStruct) {
        // Named - required
        String named = getRequiredString(parmStruct, "named");

        gear.setType(HttpUriQueryParameter.class.getName());
        gear.setScope("singleton");
        gear.addProp("queryParameterName", named);

        return single(gear);
    }
}
