package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigResource;
import braberix.shaded.com.apimastery.config.FileConfigResource;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.config.ConfigLevelToFolderStrategy;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

/**
 * Builds the spec of a configuration file specific to config level
 * (e.g. config level name 'dev' resolves to "{path-base}/dev/{config-file-name}"),
 * unless the ConfigLevelToFolderStrategy supplies the folder.
 */
public class FileConfigResourceSpecBuilder
    implements ConfigResourceSpecBuilder {
    /* ------------------------------------------------
     * Constants
     * ------------------------------------------------
     */
    private static final Class<?> CLASS = FileConfigResourceSpecBuilder.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /* ------------------------------------------------
     * Attributes
     * ------------------------------------------------
     */
    private ConfigLevelToFolderStrategy mCfgLevelToFolderStrategy = null;
    /**
     * The prefix is matched case-insensitively, so 'CLASSPATH:' also counts, and the prefix length
     * cuts it off whatever its case.
     */
    private static final String CLASSPATH_PREFIX_LOWCASE = "classpath:";
    private static final int CLASSPATH_PREFIX_LEN = CLASSPATH_PREFIX_LOWCASE.length();
    private String mPathBase = "";
    private String mPathDelimiter = File.separator;

    /**
     * Constructor that accepts an optional base path and a mandatory instance
     * of the ConfigLevelToFolderStrategy strategy.
     *
     * @param pathBase                   base location of the config files; may have
     *                                   a "classpath:" prefix
     * @param cfgLevelToFolderStrategy mandatory implementation of the
     *                                   ConfigLevelToFolderStrategy
     */
    public FileConfigResourceSpecBuilder(String pathBase,
                                         ConfigLevelToFolderStrategy cfgLevelToFolderStrategy) {
        final String methodName = CLASS_NAME + ".AppCtxFileConfigResourceLoader("
            + "ConfigLevelToFolderStrategy, String springContextPropertyKey)";

        // Mandatory argument
        if (cfgLevelToFolderStrategy == null) {
            throw new IllegalArgumentException(methodName + ": "
                + "null ConfigLevelToFolderStrategy argument");
        }
        mCfgLevelToFolderStrategy = cfgLevelToFolderStrategy;

        mPathBase = "";

        // pathBase may have an optional "classpath:" prefix
        if (pathBase != null) {
            // Special handling for classpath location
            if (pathBase.toLowerCase().startsWith(CLASSPATH_PREFIX_LOWCASE)) {
                String clsPathLocation = pathBase.substring(CLASSPATH_PREFIX_LEN);
                // Looked up through the system class loader; if absent, the base stays empty and
                // specs start at the delimiter, e.g. '/dev/simlet-config.xml' where File.separator
                // is '/'.
                URL url = ClassLoader.getSystemResource(clsPathLocation);

                // A folder inside a jar keeps its "jar:" URL; a folder on disk gets its decoded path.
                if (url != null)
                    mPathBase = "jar".equals(url.getProtocol())
                        ? url.toString() : URI.create(url.toString()).getSchemeSpecificPart();
                else if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(methodName + ": " + clsPathLocation + " not found");
                }
            } else {
                mPathBase = pathBase;

                // Remove trailing delimiter, if found. It will be added when needed
                if (mPathBase.endsWith(mPathDelimiter)) {
                    mPathBase = mPathBase.substring(0, mPathBase.length() - mPathDelimiter.length());
                }
            }
        }

        // Entries inside an archive are separated by '/' on every platform. This runs after
        // trimming, which used File.separator.
        if (mPathBase.startsWith("jar:")) {
            mPathDelimiter = "/";
        }
    }

    /* ------------------------------------------------
     * ResourceLoader Contract
     * ------------------------------------------------
     */
    @Override
    public String buildSpec(int level, String levelName,
                                  Locale locale, ConfigGroup group) {
        final String methodName = CLASS_NAME + ".resourceSpec("
            + "int hierarchyLevel, levelName, Locale, ConfigGroup)";

        // ------------------------------------------------
        // Validations
        // ------------------------------------------------
        ConfigResource cfgRes = group.getResource();
        // Only FileConfigResource groups are supported; others fail fast with
        // IllegalArgumentException.
        if (!(cfgRes instanceof FileConfigResource)) {
            throw new IllegalArgumentException(methodName + ": "
                + "resource for group '" + group.getGroupName() + "'"
                + "extected to be instance of '" + FileConfigResource.class.getName() + "'");
        }
        String fileName = ((FileConfigResource) cfgRes).getResourceName(locale);

        // ------------------------------------------------
        // Processing
        // ------------------------------------------------
        // Resolve file location
        StringBuffer sb = new StringBuffer(128);
        // A folder from the strategy replaces both base path and level name, and a delimiter is
        // added only if the folder lacks one.
        String path = mCfgLevelToFolderStrategy.getFolder(level, levelName);
        if (path != null) {
            sb.append(path);

            if (!path.endsWith(mPathDelimiter))
                sb.append(mPathDelimiter);
        } else {
            // Example: base '/cfg', level 'dev', file 'simlet-config.xml' gives
            // '/cfg/dev/simlet-config.xml'; an empty level name gives '/cfg/simlet-config.xml'
            // without a doubled delimiter.
            sb.append(mPathBase);
            sb.append(mPathDelimiter);
            sb.append((levelName == null) ? "" : levelName);

            if ((levelName != null) && (levelName.length() > 0))
                sb.append(mPathDelimiter);
        }
        sb.append(fileName);

        return sb.toString();
    }

}
