package braberix.shaded.com.braberix.common.converter;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * Converts a value to a <code>byte[]</code>: a byte array is returned as is, text gives its UTF-8 bytes, the
 * elements of a collection or an array convert one by one as {@link ObjectToByteConverter} does, and any other
 * value converts to a one-byte array.
 */
public class ObjectToByteArrayConverter implements TypeConverter<Object, byte[]> {

    private static final Class<?> CLASS = ObjectToByteArrayConverter.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final ObjectToByteConverter mByteConverter = new ObjectToByteConverter();

    @Override
    public byte[] convert(Object source) throws IllegalArgumentException {
        if (source == null || source instanceof byte[]) {
            return (byte[]) source;
        }
        if (source instanceof String) {
            return ((String) source).getBytes(StandardCharsets.UTF_8);
        }

        Collection<?> values = ObjectToArrayConverterBase.toCollection(source);
        byte[] result = new byte[values.size()];
        int index = 0;
        for (Object value : values) {
            Byte b = mByteConverter.convert(value);
            if (b == null) {
                final String METHOD_NAME = CLASS_NAME + ".convert(Object source)";
                throw new IllegalArgumentException(METHOD_NAME + ": " + "null element at index " + index);
            }
            result[index++] = b;
        }
        return result;
    }
}
