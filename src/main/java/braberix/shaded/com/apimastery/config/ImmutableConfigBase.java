package braberix.shaded.com.apimastery.config;

/**
 * Derives the typed getters of {@link ImmutableConfig} from {@link #getObject(ConfigGroup, String)}.
 * A value is converted when it is of the requested type, a number, or a String holding one;
 * any other value gives the default.
 *
 */
public abstract class ImmutableConfigBase
    implements ImmutableConfig
{
    @Override
    public String getString(ConfigGroup configGroup, String key)
    {
        return getString(configGroup, key, null);
    }

    /**
     * Gets a Boolean as is, a String "true"/"false" in any case, or a number as true when non-zero.
     */
    @Override
    public boolean getBoolean(ConfigGroup configGroup, String key, boolean dflt)
    {
        Object value = getObject(configGroup, key);
        if (value instanceof Boolean)
            return (Boolean)value;
        if (value instanceof Number)
            return ((Number)value).intValue() != 0;
        if (value instanceof String)
        {
            String str = ((String)value).trim();
            if ("true".equalsIgnoreCase(str))
                return true;
            if ("false".equalsIgnoreCase(str))
                return false;
        }
        return dflt;
    }

    @Override
    public double getDouble(ConfigGroup configGroup, String key, double dflt)
    {
        Object value = getObject(configGroup, key);
        if (value instanceof Number)
            return ((Number)value).doubleValue();
        if (value instanceof String)
        {
            try
            {
                return Double.parseDouble(((String)value).trim());
            }
            catch (NumberFormatException e)
            {
                // Not a number: the default applies.
            }
        }
        return dflt;
    }

    @Override
    public int getInteger(ConfigGroup configGroup, String key, int dflt)
    {
        Object value = getObject(configGroup, key);
        if (value instanceof Number)
            return ((Number)value).intValue();
        if (value instanceof String)
        {
            try
            {
                return Integer.parseInt(((String)value).trim());
            }
            catch (NumberFormatException e)
            {
                // Not a number: the default applies.
            }
        }
        return dflt;
    }

    @Override
    public long getLong(ConfigGroup configGroup, String key, long dflt)
    {
        Object value = getObject(configGroup, key);
        if (value instanceof Number)
            return ((Number)value).longValue();
        if (value instanceof String)
        {
            try
            {
                return Long.parseLong(((String)value).trim());
            }
            catch (NumberFormatException e)
            {
                // Not a number: the default applies.
            }
        }
        return dflt;
    }
}
