package braberix.shaded.com.braberix.simlet;

import java.io.IOException;

/**
 * Base of the simlet output codecs: holds the codec output, and does nothing on
 * <code>init</code>, <code>close</code> and <code>done</code>.
 *
 * @param <I> the type of the codec input
 * @param <O> the type of the codec output
 */
public abstract class SimletOutputCodecBase<I, O> implements SimletOutputCodec<I, O> {

    private CodecOutput<O> mCodecOutput = null;

    @Override
    public void init() {
    }

    @Override
    public void close() throws IOException {
    }

    @Override
    public void done() {
    }

    @Override
    public void setCodecOutput(CodecOutput<O> codecOutput) {
        mCodecOutput = codecOutput;
    }

    @Override
    public CodecOutput<O> getCodecOutput() {
        return mCodecOutput;
    }

    /**
     * Passes an object to the codec output.
     */
    protected void output(O obj) throws IOException {
        mCodecOutput.output(obj);
    }
}
