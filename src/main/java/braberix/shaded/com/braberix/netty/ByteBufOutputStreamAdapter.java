package braberix.shaded.com.braberix.netty;

import braberix.shaded.io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base implementation of OutputStream for the Netty environment that adapts write/flush
 * methods to Netty ByteBuf.
 *
 */
public abstract class ByteBufOutputStreamAdapter extends OutputStream {

    private static final String CLASS_NAME = ByteBufOutputStreamAdapter.class.getName();

    // Instance variables
    private final ByteBuf mBuffer;

    /**
     * Constructor for base Netty output adapter.
     *
     * @param buffer Netty byte buffer to which data is written.
     */
    public ByteBufOutputStreamAdapter(ByteBuf buffer) {
        String classMethod = CLASS_NAME + ".ByteBufOutputStreamAdapter(ByteBuf)";
        if (buffer == null)
            throw new IllegalArgumentException(classMethod + ": " + "null for ByteBuf argument");
        mBuffer = buffer;
    }

    /**
     * Synchronized write method with the write and flush coordinated.
     *
     * @param b int representation of 8-bit octet to write.
     * @throws IOException wrapper for output errors.
     */
    @Override
    public synchronized void write(int b) throws IOException {
        // Flush only when the buffer cannot grow to take one more byte; flush clears it to make
        // room.
        if (mBuffer.maxWritableBytes() < 1) {
            flush();
        }
        mBuffer.writeByte(b);
    }

    @Override
    public void close() throws IOException {
        // Buffered bytes are pushed out through doWrite before the stream closes.
        flush();
        super.close();
    }

    /**
     * Synchronized implementation of the write/flush sequence. Bytes shall always be written into the buffer - flushed
     * as necessary - and with no assumptions on the number of flushes that have to occur.
     *
     * @param b array of bytes to be written.
     * @param off position in byte array to start at.
     * @param len count of number of bytes to write.
     * @throws IOException wrapper for Netty IO errors
     */
    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        int writableBytes;
        int writeByteCount;
        int thisOff = off;

        // Fills the buffer to its limit and flushes until the rest fits. E.g. limit 4 and len 10:
        // write 4, flush, write 4, flush, then 2 stay buffered.
        while ((writableBytes = mBuffer.maxWritableBytes()) < len) {
            writeByteCount = writableBytes;
            mBuffer.writeBytes(b, thisOff, writableBytes);
            thisOff += writeByteCount;
            len -= writeByteCount;
            flush();
        }
        // Bytes left here reach doWrite only on a later flush or close.
        if (len > 0)
            mBuffer.writeBytes(b, thisOff, len);
    }

    /**
     * Retains the buffer before handing it to {@link #doWrite(ByteBuf)} so that the write can release
     * it while the buffer stays usable here, then clears it for reuse.
     *
     * @throws IOException wrapper for Netty IO errors
     */
    @Override
    public synchronized void flush() throws IOException {
        if (mBuffer.isReadable()) {
            // Raises the reference count by one so a doWrite that releases the buffer leaves it
            // usable here; clear resets only the indexes.
            mBuffer.retain();
            doWrite(mBuffer);
            mBuffer.clear();
        }
        super.flush();
    }

    /**
     * Writes out the buffered data; called from the synchronized flush.
     *
     * @param buf ByteBuf to write.
     * @throws IOException wrapper for IO errors.
     */
    protected abstract void doWrite(ByteBuf buf) throws IOException;

}
