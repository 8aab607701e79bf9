package braberix.shaded.com.apimastery.config;

import java.util.Locale;

/**
 * A configuration resource held in files named after the resource, e.g. "sim.properties", one
 * per hierarchy level. Where the file of a level is found is up to the loader.
 *
 */
public class FileConfigResource
    implements ConfigResource
{
    /**
     * Constructor.
     *
     * @param name - the file name without extension.
     * @param extension - the file extension without the dot; can be null.
     * @param doCreateIfNoExist - whether a missing file should be created; every caller passes
     *          false, and this resource never creates files.
     * @param loader - the loader of the files.
     */
    public FileConfigResource(String name, String extension, boolean doCreateIfNoExist, ConfigNodeLoader loader)
    {
        mName = name;
        mExtension = extension;
        mLoader = loader;
    }

    /**
     * Gets the file name, e.g. "sim.properties". The locale is ignored: the files are not
     * localized.
     */
    public String getResourceName(Locale locale)
    {
        return (mExtension == null || mExtension.isEmpty()) ? mName : mName + "." + mExtension;
    }

    @Override
    public ConfigResourceType getType()
    {
        return ConfigResourceType.FILE;
    }

    @Override
    public boolean isLocalized()
    {
        return false;
    }

    @Override
    public ConfigNodeLoader getLoader()
    {
        return mLoader;
    }

    private String mName = null;
    private String mExtension = null;
    private ConfigNodeLoader mLoader = null;
}
