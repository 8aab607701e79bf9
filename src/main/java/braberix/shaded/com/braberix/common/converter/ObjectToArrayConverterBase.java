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
        Collection<?> values;
        if (source instanceof Collection) {
            values = (Collection<?>) source;
        }
        else if (source instanceof Object[]) {
            values = Arrays.asList((Object[]) source);
        }
        else {
            values = Collections.singletonList(source);
        }

        T[] result = mArrayFactory.apply(values.size());
        int index = 0;
        for (Object value : values) {
            result[index++] = mElementConverter.convert(value);
        }
        return result;
    }
}
