package braberix.shaded.com.apimastery.config;

/**
 * Base of the loaders that read config nodes from {@link FileConfigResource files}, optionally
 * relative to a base path.
 *
 */
public abstract class FileConfigNodeLoader
    extends ConfigNodeLoaderBase
{
    public FileConfigNodeLoader()
    {
    }

    public FileConfigNodeLoader(String pathBase)
    {
        mPathBase = pathBase;
    }

    /**
     * Gets the base path of the files, or null if none was given.
     */
    public String getPathBase()
    {
        return mPathBase;
    }

    private String mPathBase = null;
}
