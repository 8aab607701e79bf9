/*
 * Converts a 'delay' entry whose 'is' field is 'fixedDelay' into a singleton fixed-delay gear,
 * naming it 'outputDelay' only at the top level.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.delay.FixedDelay;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;

import java.util.List;
import java.util.Map;

@Deprecated
public class FixedDelayDslToGear extends UniStruct2Gear {

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> props) {

        // Returns null rather than throwing for any other name or 'is' value, leaving the map
        // unconverted.
        if (!"delay".equalsIgnoreCase(name)) {
            // Not supported
            return null;
        }

        if (!"fixedDelay".equalsIgnoreCase((String) props.get("is"))) {
            // Not supported
            return null;
        }

        Gear gear = new Gear();
        gear.setType(FixedDelay.class.getName());
        gear.setScope("singleton");

        // Top-level delay is assigned a bean named "outputDelay"
        if (level == 0) {
            gear.setName("outputDelay");
        }

        // The arg order is time unit, initial, subsequent; 'timeUnit' is not required, so a
        // missing one adds a null arg, and a non-string value throws ClassCastException.
        gear.addArg((String)props.get("timeUnit"));
        gear.addArg(getRequiredInteger(props, "initial"));
        gear.addArg(getRequiredInteger(props, "subsequent"));


        return single(gear);
    }

}
