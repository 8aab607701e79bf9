package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.braberix.config.ConfigLevelToFolderStrategy;

/**
 * Primarily intended for internal use by the library routines to retrieve objects stored in the
 * {@code simlet-config.xml} Spring file.<br/><br/>
 *
 * NOTE: {@link #init(String, ConfigLevelToFolderStrategy)} needs to be called prior to {@link #getInstance()}.
 *
 */
public class SpringSimletConfig extends SpringSimletConfigBase {

    /**
     * Both are set only by init. getInstance returns null until init runs, and a later init
     * replaces both.
     */
    private static SpringMergingConfigNodeLoader CONFIG_LOADER;
    private static SpringSimletConfig INSTANCE;

    public static void init(String simulationRootDirectory, ConfigLevelToFolderStrategy cfgLevelToFldrStrategy) {
        FileConfigResourceSpecBuilder cfgResSpecBldr =
            new FileConfigResourceSpecBuilder(simulationRootDirectory, cfgLevelToFldrStrategy);
        SpringCtxCompositeFileOverrideConfigLoader cfgLoader =
            new SpringCtxCompositeFileOverrideConfigLoader(cfgResSpecBldr);
        // The loader stores its merged context under CONFIG_KEY, the same node key the base class
        // passes on, so lookups find it.
        CONFIG_LOADER = new SpringMergingConfigNodeLoader(CONFIG_KEY);
        CONFIG_LOADER.setConfigResourceLoader(cfgLoader);

        // Created last because the constructor hands CONFIG_LOADER to the base class, which must
        // not be null then.
        INSTANCE = new SpringSimletConfig();
    }

    public static SpringSimletConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor.
     *
     */
    private SpringSimletConfig() {
        super(CONFIG_LOADER);
    }
}
