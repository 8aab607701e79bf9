package braberix.shaded.com.braberix.gear;

import java.util.List;
import java.util.Map;

/**
 * Converts one named DSL value into Gears. Every method returns null when the value is not one
 * this deserializer handles, so that the next deserializer is tried; a (possibly empty) list means
 * the value was handled.
 */
public interface GearDeserializer {

    /**
     * Converts a named null value.
     *
     * @param level nest level of the value
     * @param name  name (key) of the value
     * @return the Gears, or null if not handled
     */
    List<Gear> deserializeNull(int level, String name);

    /**
     * Converts a named Map value.
     *
     * @param level nest level of the value
     * @param name  name (key) of the value
     * @param map   the value
     * @return the Gears, or null if not handled
     */
    List<Gear> deserialize(int level, String name, Map<String, Object> map);

    /**
     * Converts a named List value.
     *
     * @param level nest level of the value
     * @param name  name (key) of the value
     * @param value the value
     * @return the Gears, or null if not handled
     */
    List<Gear> deserialize(int level, String name, List<Object> value);
}
