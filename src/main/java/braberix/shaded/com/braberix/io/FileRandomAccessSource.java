package braberix.shaded.com.braberix.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessSource over the current content of a file. Nothing is cached: each read opens the file,
 * reads and closes it again.
 */
public class FileRandomAccessSource implements RandomAccessSource {

    private static final String CLASS_NAME = FileRandomAccessSource.class.getName();

    private final File mFile;

    /**
     * Creates a source over the given file.
     *
     * @param file the file
     */
    public FileRandomAccessSource(File file) {
        mFile = file;
    }

    /**
     * Returns the current length of the file.
     *
     * @throws FileNotFoundException If the file does not exist.
     */
    @Override
    public long length() throws IOException {
        final String METHOD_NAME = CLASS_NAME + ".length()";
        // File.length() gives 0 for a missing file, which would pass for an empty one.
        if (!mFile.isFile()) {
            throw new FileNotFoundException(METHOD_NAME + ": " + "no such file '" + mFile.getPath() + "'");
        }
        return mFile.length();
    }

    @Override
    public int read(long position, byte[] buf, int off, int len) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(mFile, "r")) {
            if (position >= file.length()) {
                return -1;
            }
            file.seek(position);
            return file.read(buf, off, len);
        }
    }
}
