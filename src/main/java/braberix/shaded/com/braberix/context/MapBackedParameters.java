package braberix.shaded.com.braberix.context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-request store of parameter values by name, backed by the simlet's default parameters. A
 * value put here, even null, hides the default of the same name; the defaults are never modified.
 */
public class MapBackedParameters {

    private final Map<String, Object> mDefaults;
    private final Map<String, Object> mValues = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Creates a store backed by the given defaults, which may be null.
     */
    public MapBackedParameters(Map<String, Object> defaults) {
        mDefaults = (defaults != null) ? defaults : Collections.<String, Object>emptyMap();
    }

    /**
     * Returns the value put under the given name, else its default, else null.
     */
    public Object get(String name) {
        synchronized (mValues) {
            if (mValues.containsKey(name)) {
                return mValues.get(name);
            }
        }
        return mDefaults.get(name);
    }

    /**
     * Sets the value of the given name; a null name is ignored.
     */
    public void put(String name, Object value) {
        if (name != null) {
            mValues.put(name, value);
        }
    }

    /**
     * Returns true if the given name was put or has a default.
     */
    public boolean contains(String name) {
        return mValues.containsKey(name) || mDefaults.containsKey(name);
    }

    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>(mDefaults);
        synchronized (mValues) {
            map.putAll(mValues);
        }
        return "MapBackedParameters" + map;
    }
}
