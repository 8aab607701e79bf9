/*
 * Fills in the Gear for an "httpMethod" parameter as a singleton HttpMethodParameter. No entries
 * of the definition map are read, so any extra keys in it are ignored here.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.http.parms.HttpMethodParameter;

import java.util.List;
import java.util.Map;

public class HttpMethodParameterDslToGear extends ParameterDslToGearBase {

    @Override
    protected String getParameterKind() {
        return "httpMethod";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmStruct) {
        gear.setType(HttpMethodParameter.class.getName());
        gear.setScope("singleton");
        return single(gear);
    }
}
