package braberix.shaded.com.braberix.config;

import braberix.shaded.com.apimastery.config.ConfigEngine;
import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigLoaderException;
import braberix.shaded.com.apimastery.config.ConfigNode;
import braberix.shaded.com.apimastery.config.ConfigResource;
import braberix.shaded.com.apimastery.config.FileConfigNodeLoader;
import braberix.shaded.com.apimastery.config.FileConfigResource;
import braberix.shaded.com.apimastery.config.resolver.CompositePlaceholderResolver;
import braberix.shaded.com.apimastery.config.resolver.EmbeddedPropertyResolver;
import braberix.shaded.com.apimastery.config.resolver.StringValueResolver;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Loads config nodes from properties files.
 */
public class PropertyConfigNodeLoader extends FileConfigNodeLoader {

    //
    // Static data
    //
    private static final Class<?> CLASS = PropertyConfigNodeLoader.class;
    private static final String CLASS_NAME = CLASS.getName();

    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    //
    // Fields
    //
    // Holds information on rules how to map config level names to directories on
    // the file system. May be dynamic or static but at the end must return a
    // dir on the file system that will be added to the fileName do locate the file in the FS
    private ConfigLevelToFolderStrategy mCfgLevelToFolderStrategy = null;
    private static final String CLASSPATH_PREFIX_LOWCASE = "classpath:";
    private static final int CLASSPATH_PREFIX_LEN = CLASSPATH_PREFIX_LOWCASE.length();
    private String mPathBase = "";
    /**
     * Uses the running platform's separator unless the base starts with "jar:".
     */
    private String mPathDelimiter = File.separator;


    /**
     * Creates a loader without a ConfigLevelToFolderStrategy.
     */
    public PropertyConfigNodeLoader() {
    }


    /**
     * Use when this instance should lookup in a configLevelToFolderStrategy
     * impl.
     * @param pathBase
     * @param cfgLevelToFolderStrategy
     */
    public PropertyConfigNodeLoader(String pathBase, ConfigLevelToFolderStrategy cfgLevelToFolderStrategy) {
        super(pathBase);
        final String methodName = CLASS_NAME + ".PropertyConfigNodeLoader(String pathBase, ConfigLevelToFolderStrategy)";

        if (cfgLevelToFolderStrategy == null) {
            throw new IllegalArgumentException(methodName + ": " +
                    "null ConfigLevelToFolderStrategy argument");
        }
        mCfgLevelToFolderStrategy = cfgLevelToFolderStrategy;

        // Stays null if a classpath base cannot be found.
        mPathBase = null;
        // The prefix match ignores case, so "CLASSPATH:cfg" also works; the rest of the name keeps
        // its case.
        if (pathBase != null && pathBase.toLowerCase().startsWith(CLASSPATH_PREFIX_LOWCASE)) {
            String pathRoot = pathBase.substring(CLASSPATH_PREFIX_LEN);
            URL rootURL = ClassLoader.getSystemResource(pathRoot);
            if (rootURL != null) {
                // A folder inside a jar keeps its "jar:" URL; a folder on disk gets its decoded path.
                mPathBase = "jar".equals(rootURL.getProtocol())
                        ? rootURL.toString() : URI.create(rootURL.toString()).getSchemeSpecificPart();
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(methodName + ": " + pathRoot + " not found");
                }
            }
        } else {
            mPathBase = pathBase;
        }
        // Paths inside a jar always use "/", whatever the platform separator is.
        if (mPathBase != null && mPathBase.startsWith("jar:")) {
            mPathDelimiter = "/";
        }
    }


    /**
     * Build a full file name from the folder for the level (or the pathBase and
     * the levelName) followed by the resource name of the group.
     * @param hierarchyLevel
     * @param levelName
     * @param locale
     * @param cfgGroup
     * @return
     * @throws ConfigLoaderException
     */
    protected String buildFullResourceName(int hierarchyLevel, String levelName,
                                   Locale locale, ConfigGroup cfgGroup)
            throws ConfigLoaderException {

        final String methodName = CLASS_NAME + ".buildFullResourceName(int hierarchyLevel, levelName, Locale, ConfigGroup)";

        String fileName = null;
        ConfigResource resource= cfgGroup.getResource();
        // Only a file resource can be turned into a path; any other type is a configuration error.
        if (!(resource instanceof FileConfigResource)) {
            // This is a configuration error - we must expect to contain an instance
            // of this type if we're called with the intention to load a config file
            throw new ConfigLoaderException(CLASS_NAME + methodName
                    + ": resource for group '" + cfgGroup.getGroupName() + "'"
                    + "extected to be instance of '"
                    + FileConfigResource.class.getName() + "'");
        }
        fileName = ((FileConfigResource)resource).getResourceName(locale);

        StringBuffer buf = new StringBuffer(64 * 2);
        // Example with a null folder: base "/cfg", level "dev" and file "app.properties" give
        // "/cfg/dev/app.properties". An empty level gives "/cfg/app.properties".
        String levelDirName = (mCfgLevelToFolderStrategy == null)
                ? null : mCfgLevelToFolderStrategy.getFolder(hierarchyLevel, levelName);
        // A folder can be null - then the pathBase and levelName are used.
        if (levelDirName != null) {
            buf.append(levelDirName);
            // A folder such as "/opt/dev" gets the delimiter added, while "/opt/dev/" is used as
            // is.
            if (!levelDirName.endsWith(mPathDelimiter)) {
                buf.append(mPathDelimiter);
            }

        } else {
            // pathBase + delimiter + levelName + delimiter (if levelName not empty)
            buf.append(mPathBase);
            buf.append(mPathDelimiter);

            buf.append((levelName == null) ? "" : levelName);
            if (levelName != null && levelName.length() > 0) {
                buf.append(mPathDelimiter);
            }
        }

        buf.append(fileName);
        String fullResourceName = buf.toString();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(methodName + ": built fullResourceName='" + fullResourceName
                    + "' from mPathBase='" + mPathBase + "'"
                    + ",levelName='" + levelName + "'"
                    + ",dirName='" + levelDirName + "',fileName='" + fileName + "'");
        }
        return fullResourceName;
    }


    /**
     * Get the resource, in this case a builtFileName as a stream.Callers should close it or they'll leak.
     * @param hierarchyLevel
     * @param levelName
     * @param locale
     * @param cfgGroup
     * @return the stream, or null if the file cannot be found
     */
    public InputStream getResourceAsStream(int hierarchyLevel, String levelName,
                                           Locale locale, ConfigGroup cfgGroup)
                throws ConfigLoaderException {

        final String methodName = CLASS_NAME + ".getResourceAsStream(int hierarchyLevel, String levelName, Locale, ConfigGroup)";

        // Build fullResourceName
        String fullResourceName = buildFullResourceName(hierarchyLevel, levelName, locale, cfgGroup);

        // A missing file returns null instead of throwing, so a level without the file adds
        // nothing.
        BufferedInputStream bin = null;
        try {
            InputStream in = IOUtils.openInputStream(fullResourceName);
            bin = new BufferedInputStream(in);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(methodName + ": opened input stream for file='" + fullResourceName + "'");
            }

        } catch (FileNotFoundException e) {
            // Some files may be missing in some configs - tolerate it
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(methodName + ": can't locate file='" + fullResourceName + "'");
            }

        } catch (IOException e) {
            // Any IOException other than a missing file is wrapped with the resource name and
            // stops the load.
            throw new ConfigLoaderException(methodName + ": " + e
                    + " for resource name='" + fullResourceName + "'", e);
        }
        return bin;
    }


    @Override
    protected void loadConfigNode(ConfigNode node, String fullResourceName,
                                  Locale locale, ConfigGroup cfgGroup)
            throws ConfigLoaderException {
        // Intentionally empty: loading is done by the overload taking the ConfigEngine
    }


    /**
     * Load the properties for the current hierarchy level into the config node,
     * resolving embedded placeholders.
     * @param configEngine
     * @param configNode
     * @param cfgHierarchy
     * @param idxCurrLevel
     * @param locale
     * @param cfgGroup
     * @throws ConfigLoaderException
     */
    @Override
    public void loadConfigNode(ConfigEngine configEngine, ConfigNode configNode, List<String> cfgHierarchy,
                              int idxCurrLevel, Locale locale, ConfigGroup cfgGroup)
            throws ConfigLoaderException {
        final String methodName = CLASS_NAME + ".loadConfigNode(ConfigEngine, ConfigNode,"
                + " hierarchyLevels, int idxCurrLevel, Locale, ConfigGroup)";

        InputStream in = null;
        try {
            // idxCurrLevel must be a valid index into cfgHierarchy.
            String curLevelName = cfgHierarchy.get(idxCurrLevel);
            in = getResourceAsStream(idxCurrLevel, curLevelName, locale, cfgGroup);
            // A missing file leaves the node unchanged.
            if (in != null) {
                Properties p = new Properties();
                p.load(in);
                // Placeholders are resolved before the values reach the node, so the node receives
                // the resolved strings.
                p = resolveEmbeddedProperties(p, configEngine, cfgHierarchy, idxCurrLevel, locale);
                configNode.putAll(p);

            }

        } catch (IOException e) {
            throw new ConfigLoaderException(CLASS_NAME + methodName, e);

        } finally {
            // The stream is closed even when loading or resolving throws; a failure on close is
            // ignored so that it does not replace the original exception.
            if (in != null) {
                try {
                    in.close();
                } catch(IOException x) { }
            }
        }
    }


    /**
     * Create a composite placeholder resolver that uses the given StringValueResolver
     * to resolve placeholders.
     * @return
     */
    protected StringValueResolver createPlaceholderResolver(StringValueResolver valueResolver) {
        CompositePlaceholderResolver placeholderResolver =
        new CompositePlaceholderResolver() {

            // Only adds debug logging; the resolved value is returned unchanged.
            @Override
            protected String resolvePlaceholder(String placeholder) {
                String value = super.resolvePlaceholder(placeholder);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("CompositePlaceholderResolver.resolvePlaceholder(String): "
                    + "placeholder='" + placeholder + "' resolved to value='" + value + "'");
                }
                return value;
            }
        };
        placeholderResolver.setStringValueResolver(valueResolver);

        placeholderResolver.setIgnoreUnresolvablePlaceholders(false);
        placeholderResolver.setOrderedChoicesDelimiter("|");

        return placeholderResolver;
    }


    /*
     * Process all properties where the value is a String that may contain placeholders.
     * Placeholders are resolved against the previous hierarchy level using the engine.
     */
    protected Properties resolveEmbeddedProperties(Properties properties, ConfigEngine configEngine,
                                                   List<String> cfgHierarchy, int idxHierarchyLevel,
                                                   Locale locale) {
        // Null in gives null out.
        if (properties == null) {
            return null;
        }
        StringValueResolver engineValueResolver =
                new EmbeddedPropertyResolver(configEngine, cfgHierarchy, idxHierarchyLevel - 1, locale);
        StringValueResolver valueResolver = createPlaceholderResolver(engineValueResolver);
        // A new Properties object is returned, and the input is left unchanged.
        Properties result = new Properties();
        for (Map.Entry<Object, Object> propEntry : properties.entrySet()) {
            Object key = propEntry.getKey();
            Object value = propEntry.getValue();
            if (value instanceof String) {
                String strvalue = (String)value;
                // can have embedded placeholder(s) here!
                String strvalueParsed = valueResolver.resolve(strvalue);
                result.put(key, strvalueParsed);
            } else {
                // Non-string values are copied as they are, without resolution.
                result.put(key, value);
            }
        }
        return result;
    }

}
