/*
 * Handles the "uriUserInfo" parameter kind by making the given Gear a singleton
 * HttpUriUserInfoParameter. The definition map is not read further.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.http.parms.HttpUriUserInfoParameter;

import java.util.List;
import java.util.Map;

public class HttpUriUserInfoParameterDslToGear extends ParameterDslToGearBase {

    @Override
    protected String getParameterKind() {
        return "uriUserInfo";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmStruct) {
        gear.setType(HttpUriUserInfoParameter.class.getName());
        gear.setScope("singleton");
        return single(gear);
    }
}
