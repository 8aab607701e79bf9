/*
 * Collects the 'defaultParameters' list of name/value maps into one ordered map. It then emits a
 * singleton MapBuilder gear, named after the field, that holds the map as its 'sourceMap'
 * property. Any other field name returns null to decline.
 */
package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.config.MapBuilder;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Convert the 'defaultParameters' list of name/value pairs to a Gear for a map.
 */
public class DefaultParametersDslToGear extends UniStruct2Gear
{
    private static final Class<?>   CLASS = DefaultParametersDslToGear.class;
    private static final String     CLASS_NAME = CLASS.getName();

    @Override
    public List<Gear> deserialize(int level, String wildcardName, List<Object> defaultParameterConfigs) {
        String me = CLASS_NAME + ".deserialize(int level, String name, List<Object>)";

        // Matched ignoring case, but the gear is later named with wildcardName as given, so the
        // caller's spelling is kept.
        if (!"defaultParameters".equalsIgnoreCase(wildcardName)) {
            return null;   // decline
        }

        // LinkedHashMap keeps the list order; a repeated name overwrites the earlier value but
        // keeps its first position.
        Map<String, Object> nameToValue = new LinkedHashMap<>();
        for (Object currObj : defaultParameterConfigs) {
            if (currObj instanceof Map) {
                Map<String, Object> defaultParamConfig = (Map)currObj;
                String name = (String)defaultParamConfig.get("name");
                Object value = defaultParamConfig.get("value");
                // Both fields must be present and non-null, so a single entry such as {name: x}
                // with no value rejects the whole list.
                if ((name == null) || (value == null)) {
                    throw new IllegalArgumentException(me + ": " + "both " + "'" + "name" + "'" + " and '" +
                        "value" + "'" + " fields are required");
                }

                nameToValue.put(name, value);
            }
            else {
                // Every list item must be a map, so a bare string or number among the entries is
                // rejected.
                throw new IllegalArgumentException(me + ": " +
                    "Unsupported type='" + currObj.getClass().getName() + "'" + " for name=" + wildcardName);
            }
        }

        Gear gear = new Gear();
        gear.setName(wildcardName);
        gear.setType(MapBuilder.class.getName());
        gear.setScope("singleton");
        gear.addProp("sourceMap", nameToValue);

        return single(gear);
    }
}
