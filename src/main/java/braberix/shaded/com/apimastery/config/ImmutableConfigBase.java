package braberix.shaded.com.apimastery.config;

import java.util.function.Function;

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
        Number value = getNumber(configGroup, key, Double::valueOf);
        return (value != null) ? value.doubleValue() : dflt;
    }

    @Override
    public int getInteger(ConfigGroup configGroup, String key, int dflt)
    {
        Number value = getNumber(configGroup, key, Integer::valueOf);
        return (value != null) ? value.intValue() : dflt;
    }

    @Override
    public long getLong(ConfigGroup configGroup, String key, long dflt)
    {
        Number value = getNumber(configGroup, key, Long::valueOf);
        return (value != null) ? value.longValue() : dflt;
    }

    /**
     * Gets a Number as is, or a String parsed by the given parser; null for anything else,
     * including a String the parser rejects.
     */
    private Number getNumber(ConfigGroup configGroup, String key, Function<String, Number> parser)
    {
        Object value = getObject(configGroup, key);
        if (value instanceof Number)
            return (Number)value;
        if (value instanceof String)
        {
            try
            {
                return parser.apply(((String)value).trim());
            }
            catch (NumberFormatException e)
            {
                // Not a number: the default applies.
            }
        }
        return null;
    }
}
