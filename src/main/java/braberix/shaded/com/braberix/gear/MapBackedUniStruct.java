/*
 * Presents a string-keyed map as a UniStruct whose entries are iterated straight from the map's
 * entry set.
 */
package braberix.shaded.com.braberix.gear;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Map implementation of {@code UniStruct}.
 */
public class MapBackedUniStruct implements UniStruct {
    private final Map<String, Object> mMap;

    public MapBackedUniStruct(Map<String, Object> map) {
        // Null becomes an empty map, so getEntries yields no entries rather than failing.
        if (map == null) {
            mMap = Collections.emptyMap();
        }
        else {
            mMap = map;
        }
    }

    public Iterator<Map.Entry<String, Object>> getEntries() {
        return mMap.entrySet().iterator();
    }
}
