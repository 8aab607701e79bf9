package braberix.shaded.com.apimastery.config;

import java.util.Locale;

/**
 * Loader of a {@link MemoryConfigResource}: a node starts empty, and a subclass may fill it.
 *
 */
public abstract class MemoryConfigNodeLoader
    extends ConfigNodeLoaderBase
{
    @Override
    protected void loadConfigNode(ConfigNode cfgNode, String hierarchyLevel, Locale locale, ConfigGroup cfgGroup)
        throws ConfigLoaderException
    {
    }
}
