package braberix.shaded.com.braberix.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ConfigContext holds an ordered hierarchy of non-null "levels".
 */
class ConfigContext {

    //
    // Static methods
    //
    private static final Class<?> CLASS = ConfigContext.class;
    private static final String CLASS_NAME = CLASS.getName();


    /**
     * Uses a single empty level, because the constructor rejects an empty array.
     */
    static final ConfigContext NULL_CONFIG_CONTEXT = ConfigContext.getContext("");

    /**
     *
     * @param levels
     * @return
     */
    static ConfigContext getContext(String... levels) {
        return new ConfigContext(levels);
    }


    /**
     * Create a new ConfigContext object and add it's levels last after the base
     * context levels.
     *
     * @param baseCtx - a non-null ConfigContext already containing ordered levels.
     * @param newLevel - will be added as last level.
     * @return A new ConfigContext based on the arguments.
     */
    static ConfigContext getContext(ConfigContext baseCtx, String newLevel) {
        // A null base yields a context holding newLevel alone. Example: base ["a","b"] plus "c"
        // gives ["a","b","c"], and the base context is left unchanged.
        final String methodName = CLASS_NAME + ".getContext(ConfigContext baseCtx, String newLevel)";

        if (baseCtx == null) {
            return ConfigContext.getContext(newLevel);
        }
        if (newLevel == null) {
            throw new IllegalArgumentException(methodName + ": level param cannot be null");
        }
        // Create a new array, copy the base levels and add this new level last
        int baseLen = baseCtx.mLevels.length;
        String[] levels = new String[baseLen + 1];
        System.arraycopy(baseCtx.mLevels, 0, levels, 0, baseLen);
        levels[baseLen] = newLevel;

        return ConfigContext.getContext(levels);
    }



    //
    // Fields
    //
    private String[] mLevels = null;
    private List<String> mHierarchy = null;

    //
    // Constructors
    //

    /**
     *
     * @param levels
     */
    private ConfigContext(String... levels) {
        final String methodName = CLASS_NAME + ".ConfigContext(String... levels)";

        // levels is not permitted to be null
        if (levels == null) {
            throw new IllegalArgumentException(methodName + ": levels param cannot be null");
        }
        // An empty levels is also not permitted.
        if (levels.length == 0) {
            throw new IllegalArgumentException(methodName + ": "
                    + "no levels (empty array) passed in - at least one non-null level is required");
        }

        // Keeps the caller's array; mHierarchy is a separate list filled below.
        mLevels = levels;
        mHierarchy = new ArrayList<>(levels.length);
        for (String level : levels) {
            if (level == null) {
                throw new IllegalArgumentException(methodName + ": "
                        + "invalid level=null; input levels=" + Arrays.toString(levels));
            }
            mHierarchy.add(level);
        }
    }


    //
    // Access methods
    //
    public List<String> getHierarchy() {
        // Returns the internal list, not a copy; equals and hashCode read this same list.
        return mHierarchy;
    }


    //
    // Override methods
    //

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ConfigContext)) {
            return false;
        }
        ConfigContext o = (ConfigContext)obj;
        // Order matters: ["a","b"] and ["b","a"] are not equal.
        return mHierarchy.equals(o.mHierarchy);
    }


    @Override
    public int hashCode() {
        return mHierarchy.hashCode();
    }


    @Override
    public String toString() {
        return mHierarchy.toString();
    }

}
