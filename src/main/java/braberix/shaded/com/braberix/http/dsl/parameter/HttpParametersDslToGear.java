/*
 * Routes parameter definitions to the HTTP-specific and generic parameter deserializers. A
 * standalone map whose "is" entry is "parameter" goes straight to processParameter. The deprecated
 * "parameters" list is walked item by item, and each single-entry map is split into a name and a
 * definition. processParameter checks the definition and defaults "is" to "parameter". It then
 * asks each registered deserializer in turn and returns the first non-null result. The registry is
 * one static list, filled once when the class loads and shared by every instance.
 */
package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.dsl.parameter.ConstantParameterDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.CounterParameterDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.CsvParametersProviderDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.DateTimeParameterDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.FileParameterDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.ListParameterDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.NumberParameterDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.ParameterDependentParameterDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.RandomTokenParameterDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.ScriptedParameterDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.SqlParametersProviderDslToGear;
import braberix.shaded.com.braberix.dsl.parameter.UUIDParameterDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.GearDeserializer;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HttpParametersDslToGear extends UniStruct2Gear {

    private static final Class<?> CLASS = HttpParametersDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Order matters: processParameter stops at the first deserializer that returns non-null. An
     * earlier entry therefore wins any definition that two deserializers would both accept.
     */
    private static final List<GearDeserializer> clDeserializers = new LinkedList<GearDeserializer>();
    static {
        initDeserializers(clDeserializers);
    }

    /**
     * A new parameter kind only becomes reachable once it is added to this list. Its position
     * decides its priority over the entries after it.
     */
    private static void initDeserializers(List<GearDeserializer> deserializers) {
        deserializers.add(new HttpUriPathPatternParameterDslToGear());
        deserializers.add(new HttpBodyParameterDslToGear());
        deserializers.add(new HttpUriQueryParameterDslToGear());
        deserializers.add(new HttpUriQueryParametersDslToGear());
        deserializers.add(new HttpHeaderParameterDslToGear());
        deserializers.add(new HttpCookieParameterDslToGear());
        deserializers.add(new TemplatedTextParameterDslToGear());
        deserializers.add(new FileParameterDslToGear());
        deserializers.add(new DateTimeParameterDslToGear());
        deserializers.add(new HttpUriPathParameterDslToGear());
        deserializers.add(new HttpUriParameterDslToGear());
        deserializers.add(new HttpUriFragmentParameterDslToGear());
        deserializers.add(new HttpUriHostParameterDslToGear());
        deserializers.add(new HttpUriPortParameterDslToGear());
        deserializers.add(new HttpUriUserInfoParameterDslToGear());
        deserializers.add(new ParameterDependentParameterDslToGear());
        deserializers.add(new RandomTokenParameterDslToGear());
        deserializers.add(new NumberParameterDslToGear());
        deserializers.add(new ListParameterDslToGear());
        deserializers.add(new ScriptedParameterDslToGear());
        deserializers.add(new CounterParameterDslToGear());
        deserializers.add(new ConstantParameterDslToGear());
        deserializers.add(new CsvParametersProviderDslToGear());
        deserializers.add(new SqlParametersProviderDslToGear());
        deserializers.add(new UUIDParameterDslToGear());
        deserializers.add(new HttpUriSchemeParameterDslToGear());
        deserializers.add(new HttpMethodParameterDslToGear());
        deserializers.add(new HttpVersionParameterDslToGear());
    }

    @Override
    public List<Gear> deserialize(int level, String name, Map<String, Object> topStruct) {
        // Only an "is" value equal to "parameter", in any letter case, is handled here. The level
        // and name pass to processParameter unchanged.
        String type = getOptionalString(topStruct, "is");
        if ("parameter".equalsIgnoreCase(type)) {
            // A single parameter
            return processParameter(level, name, topStruct);
        }

        // If not a parameter let another deserializer process it
        return null;
    }

    @Override
    public List<Gear> deserialize(int level, String name, List<Object> detailList) {
        // Prefix that places error messages at this method.
        String where = CLASS_NAME + ".deserialize(int level, String name, List<Object>)";

        // Only a list named "parameters", compared without regard to case, is handled here. Every
        // other list returns null at once.
        if (!"parameters".equalsIgnoreCase(name)) {
            // If not a parameter list let another deserializer process it
            return null;
        }
        // Logged on each call that passes the name check, so once per "parameters" list.
        if (LOGGER.isWarnEnabled()) {
            LOGGER.warn("The 'parameters:' configuration list is deprecated and will be removed in future versions. Just define and use standalone parameter definitions.");
        }


        // Collects the gears of all items in list order.
        final List<Gear> gears = new LinkedList<>();

        // Comes in as a List<Map> i.e each map must have only one element representing a parameter
        for(Object elem : detailList) {
            if (elem instanceof Map) {
                Map<String, Object> parmStruct = (Map<String, Object>) elem;
                int size = parmStruct.size();
                // An empty map or one with two keys is logged and rejected, so the whole list
                // fails at its first malformed item.
                if (size != 1) {
                    String s = where + ": " +  "Expected one element but got " + size;
                    LOGGER.error(s + "; struct=" + parmStruct);
                    throw new IllegalArgumentException(s);
                }

                // Get the first and only element
                Map.Entry<String, Object> e0 = parmStruct.entrySet().iterator().next();
                // level + 1, since each definition sits one level below the list.
                List<Gear> parmDetails = processParameter(level + 1, e0.getKey(), e0.getValue());
                if (parmDetails != null) {
                    gears.addAll(parmDetails);
                }
            } else if (elem instanceof String) {
                // Ignore - comments
            } else {
                // Any other item type, such as a number, aborts the whole list.
                throw new IllegalArgumentException(
                        where + ": " +
                                "Unsupported type='" + elem.getClass().getName() + "'" +
                                " for name=" + name
                );
            }
        }

        return gears;
    }

    private List<Gear> processParameter(int level, String name, Object definition) {
        String where = CLASS_NAME + ".processParameter(String name, Object)";

        // Null and non-map definitions are rejected first, so the cast below cannot fail.
        if (definition == null) {
            throw new IllegalArgumentException(where + ": " + "null for parameter definition");
        }
        if ( !(definition instanceof Map) ) {
            throw new IllegalArgumentException(
                    where + ": " + "parameter definition is expected to be a map but got " + definition.getClass().getName());
        }

        Map<String, Object> topStruct = (Map<String, Object>) definition;
        // A non-string "is" value throws ClassCastException at this cast.
        String type = (String)topStruct.get("is");
        if (type != null) {
            // An explicit "is" with another value is an error, e.g. "is: matcher" throws.
            if (!"parameter".equalsIgnoreCase(type)) {
                throw new IllegalArgumentException(
                        where + ": " +
                                "When specified, field '" + "is" + "'" + "' is expected to be '" + "parameter" + "'" +
                                " but got '" + type + "'");
            }
        } else {
            // The map is changed in place, so the caller's map keeps "is" afterwards. Every
            // deserializer below therefore receives a map with "is" set.
            topStruct.put("is", "parameter");
        }

        // Each deserializer is tried in registration order, and the first non-null list is
        // returned unchanged.
        for(GearDeserializer deserializer : clDeserializers) {
            List<Gear> gears = deserializer.deserialize(level, name, topStruct);
            if (gears != null) {
                return gears;
            }
        }

        // Reached when no registered deserializer claims the map, e.g. for a parameter kind none
        // of them knows.
        throw new IllegalArgumentException("Unsupported element for " + name + ": " + topStruct);
    }
}
