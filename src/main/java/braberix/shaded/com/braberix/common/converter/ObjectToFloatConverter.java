package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Float</code>: a number by its <code>floatValue()</code>, any other value by
 * parsing its trimmed text.
 */
public class ObjectToFloatConverter extends ObjectToValueConverterBase<Float> {

    public ObjectToFloatConverter() {
        super(Float.class);
    }

    @Override
    protected Float convertValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return Float.valueOf(value.toString().trim());
    }
}
