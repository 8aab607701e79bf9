package braberix.shaded.com.braberix.config;

import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigHierarchy;

import java.util.List;
import java.util.Locale;

/**
 * Builds config hierarchies made of the base dirs followed by the given sub-dirs.
 */
class PrimingConfigHierarchyBuilder implements AppConfigLoader.ConfigHierarchyBuilder {

    /**
     * Zero-length, so it only gives toArray the element type and holds no state between calls.
     */
    private static final String[] MODEL_ARRAY = new String[0];

    private final String[] mBaseDirs;
    private final int mCountBaseDirs;

    /**
     *
     * @param baseDirs the levels that precede the sub-dirs in every hierarchy; may be null
     */
    public PrimingConfigHierarchyBuilder(String[] baseDirs) {
        mBaseDirs = baseDirs;
        // Null base dirs count as none.
        mCountBaseDirs = (mBaseDirs == null ? 0 : mBaseDirs.length);
    }


    /**
     *
     * @param subdirs
     * @param locale
     * @return the hierarchy, or null if there are no sub-dirs
     */
    @Override
    public ConfigHierarchy buildConfigHierarchyFromDirs(List<String> subdirs, final Locale locale) {

        // Ignore the case when hierarchy is empty and we won't
        // find any values or anything in this case.
        if (subdirs == null || subdirs.size() <= 0) {
            return null;
        }

        // Make one full array of levels: the base dirs followed by the subdirs
        final int levelsLen = subdirs.size();
        // Example: base ["env"] and subdirs ["x","x/y"] give ["env","x","x/y"]. A null level in
        // either part makes ConfigContext throw.
        String[] levels = new String[levelsLen + mCountBaseDirs];
        if (mBaseDirs != null) {
            System.arraycopy(mBaseDirs, 0, levels, 0, mCountBaseDirs);
        }
        String[] subdirsArr = subdirs.toArray(MODEL_ARRAY);
        System.arraycopy(subdirsArr, 0, levels, mCountBaseDirs, subdirsArr.length);

        final ConfigContext cfgCtx = ConfigContext.getContext(levels);
        // Create a ConfigHierarchy impl
        ConfigHierarchy cfgHierarchy = new ConfigHierarchy() {
            @Override
            public Locale getLocale() {
                return locale;
            }
            @Override
            public List<String> getHierarchy(ConfigGroup cfgGroup) {
                // Every group gets the same levels; cfgGroup is not consulted.
                return cfgCtx.getHierarchy();
            }
        };

        return cfgHierarchy;
    }

}
