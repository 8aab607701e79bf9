/*
 * Adds a relative date-time function as the 'dependency' property of a given gear when the
 * dependency map is of kind 'time', built from its amount and unit.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.tdm.RelativeDateTimeFunction;

import java.util.Map;

public class DateTimeDependencyDslToGear {

    public static boolean toGear(
            Gear gear,  int level, String name, Map<String, Object> deps) {

        String kind = UniStruct2Gear.getRequiredString(deps, "kind");
        // Returns false without touching the gear for any other kind, so the caller can tell the
        // map was not handled; amount and unit are read only after this check.
        if (!"time".equalsIgnoreCase(kind)) {
            // Not supported kind or handled by this function
            return false;
        }

        Integer amount = UniStruct2Gear.getRequiredInteger(deps, "amount");

        String unit = UniStruct2Gear.getRequiredString(deps, "unit");

        Gear dependencyGear = new Gear();
        dependencyGear.setType(RelativeDateTimeFunction.class.getName());
        dependencyGear.setScope("singleton");
        dependencyGear.addProp("deltaValue", amount); // an Integer that represents the # of time units
        dependencyGear.addProp("timeUnitAsString", unit);

        gear.addProp("dependency", dependencyGear);

        return true;
    }
}
