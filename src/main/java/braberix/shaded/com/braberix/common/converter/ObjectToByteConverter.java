package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value to a <code>Byte</code>: a number by its <code>byteValue()</code>, any other value by
 * parsing its trimmed text.
 */
public class ObjectToByteConverter extends ObjectToValueConverterBase<Byte> {

    public ObjectToByteConverter() {
        super(Byte.class);
    }

    @Override
    protected Byte convertValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).byteValue();
        }
        return Byte.valueOf(value.toString().trim());
    }
}
