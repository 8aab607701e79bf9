package braberix.shaded.com.apimastery.config;

/**
 * A configuration resource identifies config data provided by an external 
 * "entity" relative to the consuming job.  For example, the config data
 * might be content in a local file system or a memory cacheable via in-JVM
 * or over the network.  See {@link ConfigResourceType} for supported resources.
 * 
 */
public interface ConfigResource
{
    /**
     * Gets the type of the resource.
     */
    public ConfigResourceType getType();
    

    /**
     * Checks if the resource contains localized data.
     */
    public boolean isLocalized();
    

    /**
     * Gets the corresponding loader.
     */
    public ConfigNodeLoader getLoader();

}
