/*
 * Fills in a singleton HttpCookieParameter Gear for a "cookie" parameter. The required "named"
 * entry is the cookie name.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.http.parms.HttpCookieParameter;

import java.util.List;
import java.util.Map;

public class HttpCookieParameterDslToGear extends ParameterDslToGearBase {

    @Override
    protected String getParameterKind() {
        return "cookie";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmStruct) {
        // Named - required
        String named = UniStruct2Gear.getRequiredString(parmStruct, "named");

        gear.setType(HttpCookieParameter.class.getName());
        gear.setScope("singleton");
        // The cookie name goes in as a constructor argument, unlike the header and query
        // deserializers, which set it as a named property.
        gear.addArg(named);

        return single(gear);
    }
}
