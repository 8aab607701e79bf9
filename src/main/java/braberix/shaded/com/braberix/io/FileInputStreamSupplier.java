package braberix.shaded.com.braberix.io;

import braberix.shaded.com.braberix.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies a new InputStream of a file given by a file spec: a path, optionally prefixed with "file:", or a
 * "classpath:" resource name.
 */
public class FileInputStreamSupplier implements InputSupplier<InputStream> {

    private static final String CLASS_NAME = FileInputStreamSupplier.class.getName();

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
        final String METHOD_NAME = CLASS_NAME + ".getInput()";
        try {
            return IOUtils.openInputStream(IOUtils.initFilePath(mFileSpec));
        } catch (IOException e) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + e.getMessage(), e);
        }
    }
}
