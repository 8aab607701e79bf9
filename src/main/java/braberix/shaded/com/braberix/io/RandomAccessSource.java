package braberix.shaded.com.braberix.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A source of bytes that can be read from any position, such as the raw output of a response.
 */
public interface RandomAccessSource {

    /**
     * Returns the number of bytes of this source.
     *
     * @throws IOException If an I/O error occurs.
     */
    long length() throws IOException;

    /**
     * Reads up to <code>len</code> bytes starting at the given position of this source.
     *
     * @param position the position in this source of the first byte to read
     * @param buf the buffer the bytes are read into
     * @param off the offset in <code>buf</code> of the first byte read
     * @param len the maximum number of bytes to read
     * @return the number of bytes read, or -1 if <code>position</code> is at or after the end of this source
     * @throws IOException If an I/O error occurs.
     */
    int read(long position, byte[] buf, int off, int len) throws IOException;

    /**
     * Writes <code>count</code> bytes starting at the given position of this source to the given stream.
     *
     * @param out the stream to write to
     * @param position the position in this source of the first byte to write
     * @param count the number of bytes to write
     * @throws EOFException If this source ends before <code>count</code> bytes are written.
     * @throws IOException If an I/O error occurs.
     */
    default void writeTo(OutputStream out, long position, long count) throws IOException {
        final String METHOD_NAME = RandomAccessSource.class.getName() + ".writeTo(OutputStream out, long position, long count)";
        byte[] buf = new byte[(int) Math.max(1, Math.min(8192, count))];
        long pos = position;
        long remaining = count;
        while (remaining > 0) {
            int read = read(pos, buf, 0, (int) Math.min(buf.length, remaining));
            if (read < 0) {
                throw new EOFException(METHOD_NAME + ": " + "source ends at " + pos + " before " + remaining + " more bytes");
            }
            out.write(buf, 0, read);
            pos += read;
            remaining -= read;
        }
    }
}
