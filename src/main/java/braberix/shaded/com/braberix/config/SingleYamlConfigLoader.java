package braberix.shaded.com.braberix.config;

import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigHierarchy;
import braberix.shaded.com.apimastery.config.ConfigLoaderException;
import braberix.shaded.com.apimastery.config.FileConfigResource;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.config.spring.generator.SpringConfigGeneratorUtil;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.gear.spring.Gear2SpringBean;
import braberix.shaded.com.braberix.http.dsl.HttpSimletDslToGear;
import braberix.shaded.com.braberix.spring.beans.jaxb.Beans;
import braberix.shaded.com.braberix.spring.config.BytesConfigResourceLoader;
import braberix.shaded.com.braberix.spring.config.ConfigResourceLoader;
import braberix.shaded.com.braberix.spring.config.ConfigResourceSpecBuilder;
import braberix.shaded.com.braberix.spring.config.SpringCtxYamlFileOverrideConfigLoader;
import braberix.shaded.com.braberix.spring.config.SpringMergingConfigNodeLoader;
import braberix.shaded.com.braberix.spring.config.SpringSimletConfigBase;
import braberix.shaded.com.braberix.util.IOUtils;
import braberix.shaded.org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds "apisim.yaml" in each configured config directory and reads every YAML document in it.
 * Each simlet document is turned into Spring bean XML, and that XML is fed through the config
 * engine as the simlet's configuration.
 */
public class SingleYamlConfigLoader {
    // ----------------------------------------------------
    // Class vars / methods
    // ----------------------------------------------------
    private static final Class<?> CLASS = SingleYamlConfigLoader.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    /**
     * The config file name we're looking for in the configured config directory paths.
     */
    private static final String CONFIG_FILE_NAME = "apisim.yaml";

    // ----------------------------------------------------
    // Instance vars / methods
    // ----------------------------------------------------

    private final AppConfigFactory mAppConfigFactory;

    /**
     * The location in the config hierarchy of simulation/simlet configs.
     */
    private final String[] mConfigHierarchy;

    /**
     * Rejects a null factory. The three paths are read once here, so later changes to those
     * properties are not seen by this instance.
     */
    public SingleYamlConfigLoader(AppConfigFactory appConfigFactory) {
        String METHOD_NAME = CLASS_NAME + ".SingleYamlConfigLoader(AppConfigFactory)";

        if (appConfigFactory == null) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "appConfigFactory is null");
        }
        this.mAppConfigFactory = appConfigFactory;
        AppConfig appConfig = this.mAppConfigFactory.getAppConfig();

        // Read the existing simulator config properties to determine where
        // the config files have been deployed.

        // Config hierarchy:
        // <mConfigHierarchy[0]>/<CONFIG_FILE_NAME>
        // <mConfigHierarchy[1]>/<CONFIG_FILE_NAME>
        // <mConfigHierarchy[2]>/<CONFIG_FILE_NAME>
        //
        this.mConfigHierarchy = new String[3];

        // Global Simulator value
        String path = SimPropsConfig.getValue(appConfig, SimPropsConfig.PROP_CONFIG_PATHS, null);
        // Array index equals the config level: 0 is the first config path, 1 is sim path, 2 is simlets
        // path. Unset properties leave null entries, which are kept so the indexes stay aligned.
        this.mConfigHierarchy[0] = (path == null) ? null : path.split(",")[0];
        // Sim Name (level 2) value
        path = SimPropsConfig.getValue(appConfig, SimPropsConfig.PROP_SIM_PATH, null);
        this.mConfigHierarchy[1] = path;
        // Path for Simlet configs
        path = SimPropsConfig.getValue(appConfig, SimPropsConfig.PROP_SIMLETS_PATH, null);
        this.mConfigHierarchy[2] = path;
    }

    public void load() {
        String METHOD_NAME = CLASS_NAME + ".load()";
        if (this.mConfigHierarchy == null) {
            return;
        }
        String configFileSpec;

        // Levels are visited in index order. A null path or a missing file skips only that level,
        // and the loop goes on with the rest.
        for (String configFilePath : this.mConfigHierarchy) {
            if (configFilePath == null) {
                continue;
            }

            // Note: May or may not have trailing '/' or '\'
            if (configFilePath.endsWith("/") || configFilePath.endsWith("\\")) {
                configFileSpec = configFilePath + CONFIG_FILE_NAME;
            } else {
                configFileSpec = configFilePath + File.separator + CONFIG_FILE_NAME;
            }

            // If found, load the file and report how many simlets it had.
            long start = System.currentTimeMillis();
            String configFile;
            try {
                // A missing file is not an error: it is logged at debug level only and the level
                // is skipped.
                configFile = IOUtils.initFilePath(configFileSpec);
            } catch (FileNotFoundException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(METHOD_NAME + ": " + " file '" + configFileSpec + "' not found. Continuing...");
                }
                continue;
            }
            int loadCount = loadFile(configFile);
            if (LOGGER.isInfoEnabled()) {
                long elapsedTime = System.currentTimeMillis() - start;
                LOGGER.info(METHOD_NAME + ": " + "loaded " + loadCount + (loadCount == 1 ? " simlet" : " simlets") +
                        " from '" + configFile + "'" + " in " + elapsedTime + " ms");
            }
        }
    }

    /**
     * Returns how many documents loadConfig accepted. An IOException is logged, and the count
     * reached so far is returned; the stack trace is logged only when debug is on. A runtime
     * exception from loadConfig is logged with the file, and the next document is loaded.
     */
    private int loadFile(String configFilePath) {
        String METHOD_NAME = CLASS_NAME + ".loadFile(String configFileSpec)";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(METHOD_NAME + ": loading '" + configFilePath + "'...");
        }

        int loadCount = 0;
        InputStream is = null;
        try {
            is = IOUtils.openInputStream(configFilePath);
            Yaml yaml = new Yaml();
            // SnakeYAML's loadAll parses documents lazily as the loop iterates, so the stream has
            // to stay open until the loop ends.
            Iterable<Object> allYaml = yaml.loadAll(is);

            for (Object yamlDoc : allYaml) {
                // An empty document, for example between two "---" separators, comes back as null
                // and is neither loaded nor counted.
                if (yamlDoc != null) {
                    try {
                        if (loadConfig(yamlDoc)) {
                            loadCount++;
                        }
                    } catch (RuntimeException e) {
                        // A mistake in one document is reported and leaves the other simlets loaded.
                        String errMsg = "'" + configFilePath + "': " + e.getMessage();
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.error(METHOD_NAME + ": " + errMsg, e);
                        } else {
                            LOGGER.error(METHOD_NAME + ": " + errMsg);
                        }
                    }
                }
            }

        } catch (IOException e) {
            String errMsg = "error loading '" + configFilePath + "'";
            if (LOGGER.isDebugEnabled()) {
                LOGGER.error(METHOD_NAME + ": " + errMsg, e);
            } else {
                LOGGER.error(METHOD_NAME + ": " + errMsg);
            }
        } finally {
            IOUtils.closeSafely(is);
        }

        return loadCount;
    }

    /**
     * Returns false for a document with a "simulation" key and true once a simlet is loaded. A
     * top-level list or scalar document throws IllegalArgumentException, as does an IOException
     * while serializing the beans.
     */
    private boolean loadConfig(Object yamlDoc) {
        String METHOD_NAME = CLASS_NAME + ".loadConfig(Object)";

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(METHOD_NAME + ": yaml=" + yamlDoc);
        }

        //
        // YAML parsed into objects by SnakeYAML API is represented as Maps (or POJO/beans).
        //
        if (!(yamlDoc instanceof Map)) {
            throw new IllegalArgumentException(METHOD_NAME + ": " +
                    "Unsupported type='" + yamlDoc.getClass().getName() + "'");
        }
        Map<String, Object> yamlMap = (Map) yamlDoc;

        // Filter out config objects we don't support... (basically we only support
        // simlet configs right now).
        String simulationName = UniStruct2Gear.getOptionalString(yamlMap, "simulation");
        if (simulationName != null) {
            // skip
            return false;
        }

        // Deserialize the DSL into runtime objects
        String simletName = UniStruct2Gear.getRequiredString(yamlMap, "simlet");
        String simletKind = UniStruct2Gear.getOptionalString(yamlMap, "kind");
        simletKind = (simletKind == null ? "simlet": simletKind);
        List gears = new HttpSimletDslToGear().deserialize(yamlMap);


        // Convert to Spring XML via JAXB
        Gear2SpringBean g2b = new Gear2SpringBean();
        Beans beansNode = g2b.convertToBeans(gears);

        // Serialize the beans into XML text
        StringWriter sw = new StringWriter();
        try {
            SpringConfigGeneratorUtil.serializeBeans(beansNode, sw);

            // Now feed the existing config loader with the intermediate text
            loadSimlet(simletName, sw.toString().getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException e) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + e.getMessage(), e);
        } finally {
            IOUtils.closeSafely(sw);
        }
    }

    /**
     * The hierarchy is the configured paths plus the simlet name as one extra, last level. That
     * last level is served from simletBytes; every other level goes through the
     * override-then-bytes file lookup.
     */
    private void loadSimlet(String simletName, byte[] simletBytes) {
        ConfigHierarchy configHierarchy = new ConfigHierarchy() {
            @Override
            public Locale getLocale() {
                return null;
            }

            @Override
            public List<String> getHierarchy(ConfigGroup configGroup) {
                // Null paths are copied as well, to keep indexes matching levels. For example, [a,
                // null, c] with simlet "s1" becomes [a, null, c, s1], so the simlet sits at index
                // 3, which equals SIMLET_CONFIG_LEVEL.
                List<String> pathList = new ArrayList<>(mConfigHierarchy.length + 1);
                for (String s: mConfigHierarchy) {
                    pathList.add(s);
                }
                // Now add the simlet name
                pathList.add(simletName);
                return pathList;
            }
        };
        //
        // This adapator is used to convert our config hierarchy to
        // something that can be used in a classpath or filesystem lookup.
        //
        ConfigResourceSpecBuilder specBuilder = new ConfigResourceSpecBuilder() {
            @Override
            public String buildSpec(int configLevel, String constructedPath, Locale locale, ConfigGroup configGroup) {
                // Note: The filename used here is independent of the CONFIG_FILE_NAME,
                // which is what we're looking for in the config sub-directories.
                String fileName = ((FileConfigResource) configGroup.getResource()).getResourceName(locale);
                // Puts exactly one "/" between the path and the file name: "conf/s1" and
                // "conf/s1/" both become "conf/s1/" + fileName. Only "/" is checked here, so a
                // trailing backslash still gets a "/" appended.
                StringBuffer spec = new StringBuffer(128);
                spec.append(constructedPath);
                if (!constructedPath.endsWith("/")) {
                    spec.append("/");
                }
                spec.append(fileName);
                return spec.toString();
            }
        };
        ConfigResourceLoader<byte[]> yamlConfigLoader =
                new BytesConfigResourceLoader(specBuilder) {
                    final ConfigResourceLoader<byte[]> mDelegate =
                            new SpringCtxYamlFileOverrideConfigLoader(specBuilder);

                    @Override
                    public byte[] lookupResource(int configLevel, String configNodePath,
                                                 Locale locale, ConfigGroup configGroup)
                            throws ConfigLoaderException {

                        // 1. First, try the override loader.
                        byte[] result =
                            mDelegate.lookupResource(configLevel, configNodePath, locale, configGroup);
                        // A null result from the override loader means not found there, and only
                        // then is the plain bytes lookup used.
                        if (result != null) {
                            return result;
                        }

                        // 2. If not found, fall back to the default bytes lookup.
                        return super.lookupResource(configLevel, configNodePath, locale, configGroup);
                    }
                };

        // The simlet bytes sit at the level right after all configured paths.
        final int SIMLET_CONFIG_LEVEL = mConfigHierarchy.length;

        ConfigResourceLoader<byte[]> ctxConfigLoader = new ConfigResourceLoader<byte[]>() {
            @Override
            public byte[] lookupResource(int configLevel, String configNodePath, Locale locale, ConfigGroup configGroup) throws ConfigLoaderException {
                // The simlet level is answered from the in-memory generated XML, so no file is
                // read for it.
                if (configLevel == SIMLET_CONFIG_LEVEL) {
                    return simletBytes;
                } else {
                    // Any other level is looked up through the file loader; an unset level has none.
                    return (configNodePath == null) ? null : yamlConfigLoader.lookupResource(configLevel, configNodePath, locale, configGroup);
                }
            }
        };
        SpringMergingConfigNodeLoader configLoader = new SpringMergingConfigNodeLoader("simletConfigKey");
        configLoader.setConfigResourceLoader(ctxConfigLoader);
        SpringSimletConfigBase simletConfig = new SpringSimletConfigBase(configLoader) {
        };
        //
        // Run the lookup through the config engine so the simlet config gets loaded.
        //
        mAppConfigFactory.getConfigEngine().getValue(configHierarchy, simletConfig, "blah-blah", null);
    }
}
