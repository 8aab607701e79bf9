package braberix.shaded.com.braberix.simlet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The output stream a simlet renders its response into. The bytes are buffered and handed in
 * batches to a {@link SimletOutputCodec}; closing the stream completes the codec's output.
 */
public class SimletOutputStream extends OutputStream {

    private static final String CLASS_NAME = SimletOutputStream.class.getName();

    private final byte[] mBuffer;
    private int mCount = 0;
    private SimletOutputCodec<byte[], ?> mOutputCodec = null;
    private boolean mClosed = false;

    /**
     * @param bufferSize the buffer size in bytes
     */
    public SimletOutputStream(int bufferSize) {
        mBuffer = new byte[bufferSize];
    }

    /**
     * Sets the codec that receives the bytes and initializes it. The codec output must be set first.
     */
    public synchronized void setOutputCodec(SimletOutputCodec<byte[], ?> outputCodec) {
        mOutputCodec = outputCodec;
        mOutputCodec.init();
    }

    @Override
    public synchronized void write(int b) throws IOException {
        ensureOpen();
        if (mCount == mBuffer.length) {
            flushBuffer();
        }
        mBuffer[mCount++] = (byte) b;
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        if (len >= mBuffer.length) {
            // Larger than the buffer: the pending bytes go first, then a copy of these
            flushBuffer();
            mOutputCodec.input(Arrays.copyOfRange(b, off, off + len));
            return;
        }
        if (len > mBuffer.length - mCount) {
            flushBuffer();
        }
        System.arraycopy(b, off, mBuffer, mCount, len);
        mCount += len;
    }

    /**
     * Passes the pending bytes to the codec and flushes the codec output.
     */
    @Override
    public synchronized void flush() throws IOException {
        ensureOpen();
        flushBuffer();
        mOutputCodec.getCodecOutput().flush();
    }

    /**
     * Passes the pending bytes to the codec, closes it and then lets it release its resources.
     * Later calls do nothing.
     */
    @Override
    public synchronized void close() throws IOException {
        if (mClosed) {
            return;
        }
        mClosed = true;
        try {
            flushBuffer();
            mOutputCodec.close();
        }
        finally {
            mOutputCodec.done();
        }
    }

    private void flushBuffer() throws IOException {
        if (mCount > 0) {
            // The codec gets a copy, since the buffer is reused
            byte[] bytes = Arrays.copyOf(mBuffer, mCount);
            mCount = 0;
            mOutputCodec.input(bytes);
        }
    }

    private void ensureOpen() throws IOException {
        if (mClosed) {
            throw new IOException(CLASS_NAME + ": " + "stream closed");
        }
    }
}
