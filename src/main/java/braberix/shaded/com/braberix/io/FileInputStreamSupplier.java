package braberix.shaded.com.braberix.io;

import braberix.shaded.com.braberix.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies a new InputStream of a file given by a file spec: a path, optionally prefixed with "file:", or a
 * "classpath:" resource name.
 */
public class FileInputStreamSupplier implements InputSupplier<InputStream> {

    private final String mFileSpec;

    /**
     * Creates a supplier of the given file.
     *
     * @param fileSpec the file spec
     */
    public FileInputStreamSupplier(String fileSpec) {
        mFileSpec = fileSpec;
    }

    /**
     * Opens the file; the caller closes the stream.
     *
     * @throws IllegalArgumentException If the file cannot be found or opened.
     */
    @Override
    public InputStream getInput() {
        try {
            return IOUtils.openInputStream(IOUtils.initFilePath(mFileSpec));
        } catch (IOException e) {
            throw new IllegalArgumentException(mFileSpec + ": " + e.getMessage(), e);
        }
    }
}
