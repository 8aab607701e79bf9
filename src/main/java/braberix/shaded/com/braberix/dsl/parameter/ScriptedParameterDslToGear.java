package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.dsl.common.ScriptDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.parms.ScriptedParameter;

import java.util.List;
import java.util.Map;

/**
 * Converts DSL for scripted parameter to Gears.
 */
public class ScriptedParameterDslToGear extends ParameterDslToGearBase {

// =====================================================================================================================
// ParameterDslToGearBase Implementation
// =====================================================================================================================

    @Override
    protected String getParameterKind() {
        return "script";
    }

    /**
     * A String 'script' is taken as a reference to a gear defined elsewhere. Any other value,
     * including a missing one, goes to the embedded script path.
     */
    @Override
    // Expected DSL for this type is:
    // {"is":"parameter", "from":"script", "script":{...}}
    // OR
    // {"is":"parameter", "from":"script", "script":"<reference>"}
    protected List<Gear> doDeserialize(int level, Gear pGear, Map<String, Object> dslMap) {
        pGear.setType(ScriptedParameter.class.getName());
        pGear.setScope("singleton");

        // Handle script as a reference
        Object objScript = dslMap.get("script");
        if (objScript instanceof String) {
            // Assume String is a reference
            String ref = (String) objScript;

            Gear refGear = new Gear();
            refGear.setReference(ref);

            pGear.addProp("script", refGear);

            // Return final gear for this parameter
            return single(pGear);
        }

        // Handle script as an embedded Script DSL
        Gear interpretGear = new ScriptDslToGear().toGear(level+1, "", dslMap);
        // The embedded path is given the whole parameter map, not only the 'script' value, and is
        // built at level+1 as a sub-expression.
        pGear.addProp("script", interpretGear);

        // Return final gear for this parameter
        return single(pGear);
    }

}
