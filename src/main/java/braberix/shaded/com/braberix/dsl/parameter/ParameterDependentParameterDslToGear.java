package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.common.type.NoOpUnaryFunction;
import braberix.shaded.com.braberix.dsl.common.DateTimeDependencyDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.parms.ParameterDependentParameter;

import java.util.List;
import java.util.Map;

/**
 * Converts DSL for parameters that depend on another parameter to Gears.
 */
public class ParameterDependentParameterDslToGear extends ParameterDslToGearBase {
  // Constants
  private static final Class<?> CLASS = ParameterDependentParameterDslToGear.class;
  private static final String CLASS_NAME = CLASS.getName();

  // =====================================================================================================================
  // ParameterDslToGearBase Implementation
  // =====================================================================================================================

  @Override
  protected String getParameterKind() {
    return "parameter";
  }

  /**
   * The referenced parameter's name comes from 'parameter', or from 'named' when 'parameter' is
   * absent; one of the two must be present. Without a 'dependency' map, a no-op function becomes
   * the dependency.
   */
  @Override
  protected List<Gear> doDeserialize(int level, Gear pGear, Map<String, Object> dslMap) {
    final String METHOD = CLASS_NAME + ".doDeserialize(int level, Gear, Map<String, Object>)";

    // Try "parameter" field first then "named" field
    String attrName = UniStruct2Gear.getOptionalString(dslMap, "parameter");
    if (attrName == null) {
      attrName = UniStruct2Gear.getRequiredString(dslMap, "named");
    }
    // Added before the dependency is parsed, so the prop is set on both paths below.
    pGear.addProp("dependencyParameterName", attrName);

    // Handles values that depend on the value of another parameter
    // Check if parameter has a dependency configuration
    Map<String, Object> dependencyMap = UniStruct2Gear.getOptionalMap(dslMap, "dependency");
    if (dependencyMap != null) {
      // Parse Date/Time parameter dependency DSL
      boolean success = DateTimeDependencyDslToGear.toGear(pGear, level, "", dependencyMap);
      if (success) {
        // Construct gear for ParameterDependentParameter
        pGear.setType(ParameterDependentParameter.class.getName());
        pGear.setScope("singleton");

        return single(pGear);
      }
      else {
        throw new IllegalArgumentException(METHOD + ": " + "Unsupported parameter dependency configuration");
      }
    }

    // No parameter dependency is specified. Use NoOpUnaryFunction
    pGear.setType(ParameterDependentParameter.class.getName());
    pGear.setScope("singleton");

    // Used when no dependency is configured, so on this path the 'dependency' prop is always
    // present.
    Gear dependencyGear = new Gear();
    dependencyGear.setType(NoOpUnaryFunction.class.getName());
    dependencyGear.setScope("singleton");

    // Add NoOp "dependency" property
    pGear.addProp("dependency", dependencyGear);

    // Return final gear for this parameter
    return single(pGear);
  }

}
