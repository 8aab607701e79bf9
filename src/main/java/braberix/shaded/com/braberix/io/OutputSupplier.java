package braberix.shaded.com.braberix.io;

/**
 * Supplies an output, such as the stream a simulation writes its response to, as the type the caller asks for.
 */
public interface OutputSupplier {

    /**
     * Returns the output if it is of the given type.
     *
     * @param type the type the caller writes to, such as <code>OutputStream</code> or <code>Writer</code>
     * @return the output, or null if it is not of <code>type</code>
     */
    <O> O getOutput(Class<O> type);
}
