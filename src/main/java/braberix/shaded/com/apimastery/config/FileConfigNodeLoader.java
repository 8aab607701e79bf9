package braberix.shaded.com.apimastery.config;

/**
 * Base of the loaders that read config nodes from {@link FileConfigResource files}.
 *
 */
public abstract class FileConfigNodeLoader
    extends ConfigNodeLoaderBase
{
    public FileConfigNodeLoader()
    {
    }

    /**
     * Takes the base path of the files, which each subclass resolves and keeps itself.
     */
    public FileConfigNodeLoader(String pathBase)
    {
    }
}
