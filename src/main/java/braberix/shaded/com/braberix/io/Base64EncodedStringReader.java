package braberix.shaded.com.braberix.io;

import braberix.shaded.com.braberix.common.base64.Base64Utils;

import java.io.StringReader;

/**
 * A Reader of the text that base64 text encodes.
 */
public class Base64EncodedStringReader extends StringReader {

    /**
     * Creates a reader of the text the given base64 text encodes in the given charset.
     *
     * @param base64 the base64 text
     * @param charsetName the name of the charset of the encoded text
     * @throws IllegalArgumentException If <code>base64</code> is not valid base64 text or the charset is not
     *                                  supported.
     */
    public Base64EncodedStringReader(String base64, String charsetName) {
        super(Base64Utils.decode(base64, charsetName));
    }
}
