package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Long</code>: a number by its <code>longValue()</code>, any other value by
 * parsing its trimmed text.
 */
public class ObjectToLongConverter extends ObjectToValueConverterBase<Long> {

    public ObjectToLongConverter() {
        super(Long.class);
    }

    @Override
    protected Long convertValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.valueOf(value.toString().trim());
    }
}
