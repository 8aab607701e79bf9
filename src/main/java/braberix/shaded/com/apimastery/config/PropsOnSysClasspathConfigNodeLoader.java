package braberix.shaded.com.apimastery.config;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Loads a config node from a properties file on the classpath: the file of the group's
 * {@link FileConfigResource} at the classpath root. A missing file leaves the node empty.
 *
 */
public class PropsOnSysClasspathConfigNodeLoader
    extends FileConfigNodeLoader
{
    private static final Class<?> CLASS = PropsOnSysClasspathConfigNodeLoader.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    @Override
    protected void loadConfigNode(ConfigNode cfgNode, String hierarchyLevel, Locale locale, ConfigGroup cfgGroup)
        throws ConfigLoaderException
    {
        final String methodName = CLASS_NAME + ".loadConfigNode(ConfigNode, String hierarchyLevel, Locale, ConfigGroup)";

        ConfigResource resource = cfgGroup.getResource();
        if (!(resource instanceof FileConfigResource))
        {
            throw new ConfigLoaderException(methodName + ": resource for group '" + cfgGroup.getGroupName()
                                            + "' expected to be instance of '" + FileConfigResource.class.getName() + "'");
        }
        String path = ((FileConfigResource)resource).getResourceName(locale);
        // The system class loader first; the loader of this class where the classpath is not the
        // system one (e.g. in a container or a test runner).
        InputStream in = ClassLoader.getSystemResourceAsStream(path);
        if (in == null)
            in = CLASS.getClassLoader().getResourceAsStream(path);
        if (in == null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(methodName + ": '" + path + "' not found on the classpath");
            return;
        }

        try (InputStream propsIn = in)
        {
            Properties props = new Properties();
            props.load(propsIn);
            cfgNode.putAll(props);
        }
        catch (IOException e)
        {
            throw new ConfigLoaderException(methodName + ": loading '" + path + "': " + e, e);
        }
    }
}
