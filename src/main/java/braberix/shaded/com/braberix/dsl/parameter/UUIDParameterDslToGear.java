package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.parms.UUIDParameter;

import java.util.List;
import java.util.Map;

/**
 * Converts DSL for UUIDs to Gears.
 */
public class UUIDParameterDslToGear extends ParameterDslToGearBase {

// =====================================================================================================================
// ParameterDslToGearBase Implementation
// =====================================================================================================================

    @Override
    protected String getParameterKind() {
        return "uuid";
    }

    /**
     * This kind takes no fields of its own. Besides the common props, the gear gets only its type
     * and singleton scope.
     */
    @Override
    // Expected DSL for this type is:
    // {"is":"parameter", "from":"uuid"}
    protected List<Gear> doDeserialize(int level, Gear pGear, Map<String, Object> dslMap) {
        // Construct gear for UUIDParameter
        pGear.setType(UUIDParameter.class.getName());
        pGear.setScope("singleton");

        // Return final gear for this parameter
        return single(pGear);
    }

}
