package braberix.shaded.com.braberix.gear;

import java.util.Iterator;
import java.util.Map;

/**
 * Unified structure of named entries from which Gears can be created.
 */
public interface UniStruct {
    /**
     * UniStruct2Gear.convert accepts values that are Map, List, String, Integer, Long or null, and
     * throws for any other type.
     */
    Iterator<Map.Entry<String, Object>> getEntries();
}
