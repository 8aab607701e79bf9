package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Short</code>: a number by its <code>shortValue()</code>, any other value by
 * parsing its trimmed text.
 */
public class ObjectToShortConverter extends ObjectToValueConverterBase<Short> {

    public ObjectToShortConverter() {
        super(Short.class);
    }

    @Override
    protected Short convertValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).shortValue();
        }
        return Short.valueOf(value.toString().trim());
    }
}
