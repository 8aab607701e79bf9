/*
 * Handles the "uriQueryParameters" parameter kind with a singleton HttpUriQueryParameters Gear
 * that takes no name, unlike the single-parameter "uriQueryParameter" kind.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.http.parms.HttpUriQueryParameters;

import java.util.List;
import java.util.Map;

public class HttpUriQueryParametersDslToGear extends ParameterDslToGearBase {

    @Override
    protected String getParameterKind() {
        return "uriQueryParameters";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmStruct) {
        gear.setType(HttpUriQueryParameters.class.getName());
        gear.setScope("singleton");

        return single(gear);
    }
}
