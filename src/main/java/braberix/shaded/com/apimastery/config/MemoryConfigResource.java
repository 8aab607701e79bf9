package braberix.shaded.com.apimastery.config;

/**
 * A configuration resource held in memory only: its nodes receive their values through the
 * config engine rather than from files.
 *
 */
public class MemoryConfigResource
    implements ConfigResource
{
    public MemoryConfigResource(boolean isLocalized, ConfigNodeLoader loader)
    {
        mIsLocalized = isLocalized;
        mLoader = loader;
    }

    @Override
    public ConfigResourceType getType()
    {
        return ConfigResourceType.MEMORY;
    }

    @Override
    public boolean isLocalized()
    {
        return mIsLocalized;
    }

    @Override
    public ConfigNodeLoader getLoader()
    {
        return mLoader;
    }

    private boolean mIsLocalized = false;
    private ConfigNodeLoader mLoader = null;
}
