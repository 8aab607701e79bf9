package braberix.shaded.com.braberix.common.converter;

import java.util.Iterator;

/**
 * Base of the converters from any value to a single value of type <code>T</code>. Null converts to null, a
 * value that already is a <code>T</code> is returned as is, and a collection or an array converts its first
 * element (an empty one converts to null), as a parameter may hold all the values of a repeated item.
 */
abstract class ObjectToValueConverterBase<T> implements TypeConverter<Object, T> {

    private final Class<T> mType;

    protected ObjectToValueConverterBase(Class<T> type) {
        mType = type;
    }

    @Override
    public T convert(Object source) throws IllegalArgumentException {
        Iterator<?> values = ObjectToArrayConverterBase.toCollection(source).iterator();
        Object value = values.hasNext() ? values.next() : null;
        if (value == null) {
            return null;
        }
        if (mType.isInstance(value)) {
            return mType.cast(value);
        }
        try {
            return convertValue(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(getClass().getName() + ".convert(Object source)" + ": "
                    + "cannot convert '" + value + "' to " + mType.getSimpleName(), e);
        }
    }

    /**
     * Converts a value that is neither null, a <code>T</code>, a collection nor an array.
     */
    protected abstract T convertValue(Object value);
}
