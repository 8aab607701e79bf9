package braberix.shaded.com.braberix.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A RandomAccessSource over bytes held in memory.
 */
public class BArrayRandomAccessResource implements RandomAccessSource {

    private static final Class<?> CLASS = BArrayRandomAccessResource.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final byte[] mBytes;

    /**
     * Creates a source holding the whole content of the given file, read now.
     *
     * @param file the file to read
     * @throws IllegalArgumentException If the file cannot be read.
     */
    public BArrayRandomAccessResource(File file) {
        final String METHOD_NAME = CLASS_NAME + ".BArrayRandomAccessResource(File file)";
        try {
            mBytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "cannot read file '" + file + "': " + e, e);
        }
    }

    /**
     * Creates a source over the given bytes, which are not copied.
     *
     * @param bytes the bytes of the source
     */
    protected BArrayRandomAccessResource(byte[] bytes) {
        mBytes = bytes;
    }

    @Override
    public long length() {
        return mBytes.length;
    }

    @Override
    public int read(long position, byte[] buf, int off, int len) {
        return read(mBytes, position, buf, off, len);
    }

    /**
     * Reads from the given bytes as {@link RandomAccessSource#read(long, byte[], int, int)} does.
     */
    static int read(byte[] bytes, long position, byte[] buf, int off, int len) {
        if (position >= bytes.length) {
            return -1;
        }
        int count = (int) Math.min(len, bytes.length - position);
        System.arraycopy(bytes, (int) position, buf, off, count);
        return count;
    }
}
