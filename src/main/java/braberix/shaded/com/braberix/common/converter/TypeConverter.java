package braberix.shaded.com.braberix.common.converter;

/**
 * Converts a value of one type to a value of another type.
 *
 * @param <S> the source type
 * @param <T> the target type
 */
public interface TypeConverter<S, T> {

    /**
     * Converts the given value.
     *
     * @param source the value to convert
     * @return the converted value
     * @throws IllegalArgumentException If the value cannot be converted.
     */
    T convert(S source) throws IllegalArgumentException;
}
