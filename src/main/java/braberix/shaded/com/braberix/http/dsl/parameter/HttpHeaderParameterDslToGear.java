/*
 * Fills in a singleton HttpHeaderParameter Gear for a "header" parameter, taking the header name
 * from the required "named" entry.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.http.parms.HttpHeaderParameter;

import java.util.List;
import java.util.Map;

public class HttpHeaderParameterDslToGear extends ParameterDslToGearBase {

    @Override
    protected String getParameterKind() {
        return "header";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmStruct) {
        // Named - required
        String headerName = getRequiredString(parmStruct, "named");

        gear.setType(HttpHeaderParameter.class.getName());
        gear.setScope("singleton");
        // The DSL key "named" is stored under the different property key "headerName".
        gear.addProp("headerName", headerName);

        return single(gear);
    }
}
