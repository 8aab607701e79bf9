package braberix.shaded.com.braberix.io;

/**
 * Supplies an input, such as the request a simulation reads.
 *
 * @param <I> the type of the input
 */
public interface InputSupplier<I> {

    /**
     * Returns the input.
     */
    I getInput();
}
