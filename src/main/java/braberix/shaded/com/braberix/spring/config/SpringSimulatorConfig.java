/*
 * Loads simulator-config.xml and hands out its simulator server and app config factory beans. Call
 * init first: it chains a spec builder, a byte loader, a merging node loader and a file resource
 * into one static factory, and both getters read from it. The merging loader combines that file
 * across hierarchy levels into one Spring context.
 */
package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.config.ConfigResource;
import braberix.shaded.com.apimastery.config.FileConfigResource;
import braberix.shaded.com.apimastery.config.ext.spring.SpringObjectFactory;
import braberix.shaded.com.braberix.SimulatorConfig;
import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.config.ConfigLevelToFolderStrategy;
import braberix.shaded.com.braberix.simulator.SimulatorServer;

/**
 * Provides the objects configured in simulator-config.xml.
 */
public class SpringSimulatorConfig implements SimulatorConfig {

    ////////////////
    //  CONSTANTS
    ////////////////

    private static final String CONFIG_GROUP_NAME = "simulatorConfig";
    /**
     * The merging loader stores the merged context under this key, and InternalFactory reads it
     * back with the same key.
     */
    static final String CONFIG_KEY = "simulatorConfigKey";
    private static final String CONFIG_FILE_NAME = "simulator-config";
    private static final String CONFIG_FILE_EXTENSION = "xml";

    private static SpringMergingConfigNodeLoader CONFIG_LOADER;
    private static ConfigResource RESOURCE;
    private static InternalFactory FACTORY;

    private static class InternalFactory extends SpringObjectFactory {
        InternalFactory() {
            // This reads the static RESOURCE field, so it must run only after init has assigned
            // RESOURCE.
            super(CONFIG_GROUP_NAME, RESOURCE, CONFIG_KEY);
        }
    }

    public static void init(String simulationRootDirectory, ConfigLevelToFolderStrategy cfgLevelToFldrStrategy) {
        FileConfigResourceSpecBuilder cfgResSpecBldr =
            new FileConfigResourceSpecBuilder(simulationRootDirectory, cfgLevelToFldrStrategy);
        BytesConfigResourceLoader cfgLoader = new BytesConfigResourceLoader(cfgResSpecBldr);
        CONFIG_LOADER = new SpringMergingConfigNodeLoader(CONFIG_KEY);
        CONFIG_LOADER.setConfigResourceLoader(cfgLoader);
        // The false argument means a missing simulator-config.xml file is not created.
        RESOURCE = new FileConfigResource(CONFIG_FILE_NAME, CONFIG_FILE_EXTENSION, false, CONFIG_LOADER);
        FACTORY = new InternalFactory();
    }

    public static SpringObjectFactory getFactory() {
        return FACTORY;
    }

    private static final String SIMULATOR_SERVER_OBJECT_KEY = "simulatorServer";

    //////////////////
    //  GETTERS
    //////////////////

    @Override
    public SimulatorServer getSimulatorServer(AppConfig appConfig) {
        // FACTORY is null until init runs, so calling this before init fails.
        return FACTORY.getObject(
            appConfig, SIMULATOR_SERVER_OBJECT_KEY, SimulatorServer.class);
    }

    public AppConfigFactory getAppConfigFactory(AppConfig appConfig) {
        return FACTORY.getObject(appConfig, "appConfigFactory", AppConfigFactory.class);
    }
}
