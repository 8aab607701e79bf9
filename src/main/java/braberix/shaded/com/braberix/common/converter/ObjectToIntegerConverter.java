package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to an <code>Integer</code>: a number by its <code>intValue()</code>, any other value by
 * parsing its trimmed text.
 */
public class ObjectToIntegerConverter extends ObjectToValueConverterBase<Integer> {

    public ObjectToIntegerConverter() {
        super(Integer.class);
    }

    @Override
    protected Integer convertValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.valueOf(value.toString().trim());
    }
}
