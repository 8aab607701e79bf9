package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.config.FileConfigNodeLoader;
import braberix.shaded.com.apimastery.config.FileConfigResource;
import braberix.shaded.com.apimastery.config.ext.spring.SpringObjectFactory;

/**
 * @see FileConfigResource
 */
public class SpringSimletConfigBase extends SpringObjectFactory {

    // Shouldn't be confused with bean ID for objects in that file themselves like inputMatcher, etc.
    // The key by which all objects in simlet-config.xml file are stored in merged application context
    protected static final String CONFIG_GROUP_NAME = "simletConfig";
    /**
     * Node key shared by the merging loader and the object factory; changing one side alone breaks
     * every simlet lookup.
     */
    public static final String CONFIG_KEY = "simletConfigKey";

    private static final String CONFIG_FILE_NAME = "simlet-config";
    private static final String CONFIG_FILE_EXTENSION = "xml";
    /**
     * Resolves to "simlet-config.xml". It is package-visible so other classes here can refer to
     * the same file name.
     */
    static final String CONFIG_FILE_NAME_AND_EXT = CONFIG_FILE_NAME + '.' + CONFIG_FILE_EXTENSION;

    protected SpringSimletConfigBase(FileConfigNodeLoader fileNodeLoader) {
        // The resource is not created when the file is missing, so a level without
        // simlet-config.xml adds nothing of its own.
        super(CONFIG_GROUP_NAME /*cfgGroupName*/,
            new FileConfigResource(CONFIG_FILE_NAME, CONFIG_FILE_EXTENSION,
                false /*doCreateIfNoExist*/, fileNodeLoader),
                CONFIG_KEY /*nodeKey*/
        );
    }
}
