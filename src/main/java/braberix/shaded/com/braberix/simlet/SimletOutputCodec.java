package braberix.shaded.com.braberix.simlet;

import java.io.IOException;

/**
 * Turns the output a simlet renders into the objects written to the connection, e.g. rendered HTTP/1
 * bytes into wire bytes or into HTTP/2 frames.
 *
 * @param <I> the type of the codec input
 * @param <O> the type of the codec output
 */
public interface SimletOutputCodec<I, O> {

    /**
     * Prepares the codec; called once, after the codec output is set.
     */
    void init();

    /**
     * Processes the next batch of input.
     *
     * @param input the input batch
     * @throws IOException if the output fails
     */
    void input(I input) throws IOException;

    /**
     * Completes the output once all input has been given.
     *
     * @throws IOException if the output fails
     */
    void close() throws IOException;

    /**
     * Releases the resources held by the codec; called last.
     */
    void done();

    void setCodecOutput(CodecOutput<O> codecOutput);

    CodecOutput<O> getCodecOutput();

    /**
     * Receives what a codec produces.
     *
     * @param <O> the type of the codec output
     */
    interface CodecOutput<O> {

        void output(O obj) throws IOException;

        void flush() throws IOException;

        void close() throws IOException;

        /**
         * Called once, just before the output that completes a response.
         */
        default void beforeLastOutputBatch() {
        }
    }
}
