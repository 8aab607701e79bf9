package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.parms.ListElementsFromFileParameter;
import braberix.shaded.com.braberix.parms.ListElementsParameter;
import braberix.shaded.com.braberix.tdm.ListElementsSelector;

import java.util.List;
import java.util.Map;

/**
 * Converts DSL for list parameters to Gears.
 */
public class ListParameterDslToGear extends ParameterDslToGearBase {
    // Constants
    private static final Class<?> CLASS = ListParameterDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();

// =====================================================================================================================
// ParameterDslToGearBase Implementation
// =====================================================================================================================

    @Override
    protected String getParameterKind() {
        return "list";
    }

    /**
     * A 'file' field takes precedence: when it is present, 'list' is never read. Without 'pick' no
     * count argument is added, so every element of the list is used.
     */
    @Override
    // Expected DSL for this type is:
    // - Selection from a list (optional 'pick' field):
    //   {"is":"parameter", "from":"list", "list":[...], "pick":{"any","all",<Integer>}}
    //   Note: Default when "pick" is missing, is to return all the list elements.
    // - From a file:
    //   {"is":"parameter", "from":"list", "file":{...}, "pick":{"any","all",<Integer>}}
    //   Note: Default when "pick" is missing, is to return all the list elements.
    protected List<Gear> doDeserialize(int level, Gear pGear, Map<String,Object> dslMap) {
        final String METHOD = CLASS_NAME + ".doDeserialize(int level, Gear, Map<String, Object>))";

        // Get "pick" - determines how many elements of the list are returned
        // Can be: "any", "all", or <Integer>. "any"=1; "all"=MAX_VALUE;
        Object objPick = getOptionalObject(dslMap, "pick");
        // Stays null when 'pick' is absent, so the code below can tell "not given" apart from an
        // explicit count.
        Integer numToPick;
        if (objPick != null) {
            if (objPick instanceof String) {
                String strPick = (String) objPick;
                // Matching is case-insensitive, so "ANY" and "All" are accepted; "any" maps to 1
                // and "all" to Integer.MAX_VALUE, meaning every element.
                if ("any".equalsIgnoreCase(strPick)) {
                    numToPick = Integer.valueOf(1);
                }
                else if ("all".equalsIgnoreCase(strPick)) {
                    numToPick = Integer.valueOf(Integer.MAX_VALUE);
                }
                else {
                    throw new IllegalArgumentException(METHOD + ": " +
                            "field " + "'" + "pick" + "'" +
                            " expected to have a value of " +
                            "'" + "any" + "'" + " or " +
                            "'" + "all" + "'" + " when it is a String" +
                            " but it was [" + strPick + "]");
                }
            }
            else if (objPick instanceof Integer) {
                numToPick = (Integer) objPick;
            }
            else if (objPick instanceof Long) {
                // Whole numbers may arrive as Long from the parser; intValue() keeps only the low
                // 32 bits, so 5L becomes 5.
                numToPick = Integer.valueOf(((Long)objPick).intValue());
            }
            else {
                throw new IllegalArgumentException(METHOD + ": " +
                    "field " + "'" + "pick" + "'" +
                    " expected to have a value of " +
                    "'" + "any" + "'" + ", " +
                    "'" + "all" + "'" + ", or an Integer" +
                    " but it was [" + objPick + "]");
            }
        }
        else {
            numToPick = null;
        }

        // File-based?
        Object objFile = getOptionalObject(dslMap, "file");
        if (objFile != null) {
            // Parse file gear from DSL
            Gear fileGear = new Gear();
            // The file gear is filled from the whole parameter map, not from objFile alone; a
            // false result rejects the DSL below.
            boolean success = FileParameterDslToGear.deserializeTo(fileGear, dslMap);
            if (success) {
                // Construct gear for ListElementsFromFileParameter
                pGear.setType(ListElementsFromFileParameter.class.getName());
                pGear.setScope("singleton");
                // Argument order matters: the file gear comes first, then the optional count.
                pGear.addArg(fileGear);
                if (numToPick != null) {
                    pGear.addArg(numToPick);
                }

                // Return final gear for this parameter
                return single(pGear);
            }
            else {
                throw new IllegalArgumentException(METHOD + ": " +
                                "invalid configuration for " + "'" + "file" + "'" + " field");
            }
        }

        // List is explicitly specified
        List<Object> values = getRequiredList(dslMap, "list");

        // With a count, the list is wrapped in a selector gear; without one, the raw list itself
        // is the parameter's argument.
        if (numToPick != null) {
            // Use a List Selector to select list elements.
            Gear selectorGear = new Gear();
            selectorGear.setType(ListElementsSelector.class.getName());
            selectorGear.addArg(values);
            selectorGear.addArg(numToPick);
            pGear.addArg(selectorGear);
        }
        else {
            // Use given list
            pGear.addArg(values);
        }

        // Now construct gear for ListParameter
        pGear.setType(ListElementsParameter.class.getName());
        pGear.setScope("singleton");

        // Return final gear
        return single(pGear);
    }

}
