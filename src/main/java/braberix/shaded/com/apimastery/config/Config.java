package braberix.shaded.com.apimastery.config;

/**
 * The "read/write" interface to a group of configuration properties.
 *
 */
public interface Config
    extends ImmutableConfig
{
    /**
     * Update a configuration <em>value</em> in the specified configuration <em>config group</em>
     * belonging to this <em>location config cluster</em>.
     * @param configGroup The name of the configuration group.
     * @param name The name of the set of configuration values.
     * @param value The configuration value to set.
     */
    void setValue(ConfigGroup configGroup, String name, Object value);
}
