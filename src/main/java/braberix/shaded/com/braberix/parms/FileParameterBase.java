package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.io.AllInMemoryCacheFileLoader;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Base class of parameters whose value is the content of a file: text decoded with the charset
 * (UTF-8 by default) or, for a binary file, the bytes. Subclasses say which file.
 */
public abstract class FileParameterBase extends ParameterBase {
    private static final Class<?> CLASS = FileParameterBase.class;
    private static final String CLASS_NAME = CLASS.getName();

    private boolean mIsBinary = false;
    private String mCharsetName = null;
    /** Loader that caches file contents; null means the file is read on every evaluation. */
    private AllInMemoryCacheFileLoader mFileLoader = null;

    /**
     * Sets whether the value is the file's bytes rather than its text.
     */
    public void setIsBinary(boolean isBinary) {
        mIsBinary = isBinary;
    }

    /**
     * Sets the name of the charset of a text file; null means UTF-8.
     */
    public void setCharsetName(String charsetName) {
        mCharsetName = charsetName;
    }

    /**
     * Sets the loader that caches file contents; null means the file is read on every evaluation.
     */
    public void setFileLoader(AllInMemoryCacheFileLoader fileLoader) {
        mFileLoader = fileLoader;
    }

    /**
     * Returns the path of the file to read in the specified context, or null for no file.
     */
    protected abstract String getFileSpec(Context context);

    @Override
    protected Object doGetValue(Context context) {
        final String METHOD_NAME = CLASS_NAME + ".doGetValue(Context context)";
        String fileSpec = getFileSpec(context);
        if (fileSpec == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = (mFileLoader != null) ? mFileLoader.load(new File(fileSpec)) : Files.readAllBytes(Paths.get(fileSpec));
        } catch (IOException e) {
            throw new UncheckedIOException(METHOD_NAME + ": " + "cannot read file '" + fileSpec + "'", e);
        }
        if (mIsBinary) {
            return bytes;
        }
        return new String(bytes, (mCharsetName != null) ? Charset.forName(mCharsetName) : StandardCharsets.UTF_8);
    }

    /**
     * Copies the file settings (binary, charset, file loader) and the name to the specified
     * parameter. The default, type converter, eval script and snapshot settings are not copied:
     * the outer parameter applies them once.
     * @param target the parameter to copy to
     */
    public void copyPropsTo(FileParameterBase target) {
        target.setIsBinary(mIsBinary);
        target.setCharsetName(mCharsetName);
        target.setFileLoader(mFileLoader);
        target.setName(getName());
    }
}
