package braberix.shaded.com.braberix.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A RandomAccessSource over the content of a file, read once and then served from memory.
 */
public class BArrayRandomAccessFileSource implements RandomAccessSource {

    private static final Class<?> CLASS = BArrayRandomAccessFileSource.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final File mFile;
    private volatile byte[] mBytes = null;

    /**
     * Creates a source over the content of the given file.
     *
     * @param file the file
     * @param lazyLoad true to read the file on first access, false to read it now
     * @throws IllegalArgumentException If <code>lazyLoad</code> is false and the file cannot be read.
     */
    public BArrayRandomAccessFileSource(File file, boolean lazyLoad) {
        mFile = file;
        if (!lazyLoad) {
            final String METHOD_NAME = CLASS_NAME + ".BArrayRandomAccessFileSource(File file, boolean lazyLoad)";
            try {
                mBytes = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new IllegalArgumentException(METHOD_NAME + ": " + "cannot read file '" + file + "': " + e, e);
            }
        }
    }

    @Override
    public long length() throws IOException {
        return getBytes().length;
    }

    @Override
    public int read(long position, byte[] buf, int off, int len) throws IOException {
        return BArrayRandomAccessResource.read(getBytes(), position, buf, off, len);
    }

    private byte[] getBytes() throws IOException {
        byte[] bytes = mBytes;
        if (bytes == null) {
            synchronized (this) {
                bytes = mBytes;
                if (bytes == null) {
                    bytes = Files.readAllBytes(mFile.toPath());
                    mBytes = bytes;
                }
            }
        }
        return bytes;
    }
}
