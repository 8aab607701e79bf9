package braberix.shaded.com.braberix.http.dsl.response;

import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.common.type.BuilderException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Builds the text of a file. The file is read once and the text kept, so every bean built from
 * this builder sees the same text.
 */
public class FileSourceStringBuilder implements Builder<String> {

    private static final Class<?> CLASS = FileSourceStringBuilder.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final File mFile;
    private final String mCharsetName;
    private String mText = null;

    /**
     * @param file        the file to read
     * @param charsetName the charset of the file
     */
    public FileSourceStringBuilder(File file, String charsetName) {
        mFile = file;
        mCharsetName = charsetName;
    }

    @Override
    public synchronized String build() throws BuilderException {
        final String METHOD_NAME = CLASS_NAME + ".build()";
        if (mText == null) {
            try {
                mText = new String(Files.readAllBytes(mFile.toPath()), Charset.forName(mCharsetName));
            } catch (IOException e) {
                throw new BuilderException(METHOD_NAME + ": " + "reading '" + mFile + "': " + e, e);
            }
        }
        return mText;
    }
}
