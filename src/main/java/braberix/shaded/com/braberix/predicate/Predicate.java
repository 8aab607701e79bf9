package braberix.shaded.com.braberix.predicate;

/**
 * A condition on a single value.
 *
 * @param <T> the type of the value tested
 */
public interface Predicate<T> {

    /**
     * Returns true if the given value satisfies this predicate.
     */
    boolean apply(T value);
}
