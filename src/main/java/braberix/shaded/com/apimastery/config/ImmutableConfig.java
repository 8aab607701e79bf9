package braberix.shaded.com.apimastery.config;

/**
 * The "read only" interface to a group of configuration properties.
 *
 */
public interface ImmutableConfig
{
    /**
     * Gets a value as a boolean, or 'dflt' if the value is missing or not a boolean.
     */
    boolean getBoolean(ConfigGroup configGroup, String key, boolean dflt);

    /**
     * Gets a value as a double, or 'dflt' if the value is missing or not a number.
     */
    double getDouble(ConfigGroup configGroup, String key, double dflt);

    /**
     * Gets a value as an int, or 'dflt' if the value is missing or not a number.
     */
    int getInteger(ConfigGroup configGroup, String key, int dflt);

    /**
     * Gets a value as a long, or 'dflt' if the value is missing or not a number.
     */
    long getLong(ConfigGroup configGroup, String key, long dflt);

    /**
     * Gets a String value, or null if the value is missing.
     */
    String getString(ConfigGroup configGroup, String key);

    /**
     * Gets a String value, or 'dflt' if the value is missing.
     */
    String getString(ConfigGroup configGroup, String key, String dflt);

    /**
     * Gets a value as stored, or null if the value is missing.
     */
    Object getObject(ConfigGroup configGroup, String key);
}
