package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;

import java.io.File;

/**
 * Parameter whose value is the content of one given file.
 */
public class FileParameter extends FileParameterBase {

    private final File mFile;

    /**
     * Creates a parameter whose value is the content of the specified file.
     * @param file the file to read
     */
    public FileParameter(File file) {
        mFile = file;
    }

    @Override
    protected String getFileSpec(Context context) {
        return mFile.getPath();
    }
}
