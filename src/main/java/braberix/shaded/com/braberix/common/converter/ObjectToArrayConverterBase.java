package braberix.shaded.com.braberix.common.converter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.function.IntFunction;

/**
 * Base of the converters from any value to an array of <code>T</code>. Null converts to null, the elements of
 * a collection or an array convert one by one, and any other value converts to a one-element array (text is
 * not split).
 */
abstract class ObjectToArrayConverterBase<T> implements TypeConverter<Object, T[]> {

    private final TypeConverter<Object, T> mElementConverter;
    private final IntFunction<T[]> mArrayFactory;

    protected ObjectToArrayConverterBase(TypeConverter<Object, T> elementConverter, IntFunction<T[]> arrayFactory) {
        mElementConverter = elementConverter;
        mArrayFactory = arrayFactory;
    }

    @Override
    public T[] convert(Object source) throws IllegalArgumentException {
        if (source == null) {
            return null;
        }
        Collection<?> values = toCollection(source);
        T[] result = mArrayFactory.apply(values.size());
        int index = 0;
        for (Object value : values) {
            result[index++] = mElementConverter.convert(value);
        }
        return result;
    }

    /**
     * Returns the elements of a collection or an array, or any other value as the only element.
     */
    static Collection<?> toCollection(Object source) {
        if (source instanceof Collection) {
            return (Collection<?>) source;
        }
        if (source instanceof Object[]) {
            return Arrays.asList((Object[]) source);
        }
        return Collections.singletonList(source);
    }
}
