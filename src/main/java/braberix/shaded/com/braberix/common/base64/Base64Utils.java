package braberix.shaded.com.braberix.common.base64;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * Base64 encoding and decoding in the standard alphabet, without line breaks.
 */
public final class Base64Utils {

    private static final Class<?> CLASS = Base64Utils.class;
    private static final String CLASS_NAME = CLASS.getName();

    private Base64Utils() {
    }

    /**
     * Encodes the given text, taken as bytes in the given charset.
     *
     * @param text the text to encode
     * @param charsetName the name of the charset of the text bytes
     * @return the base64 text, or null if <code>text</code> is null
     * @throws IllegalArgumentException If the charset is not supported.
     */
    public static String encode(String text, String charsetName) {
        if (text == null) {
            return null;
        }
        try {
            return encode(text.getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            final String METHOD_NAME = CLASS_NAME + ".encode(String text, String charsetName)";
            throw new IllegalArgumentException(METHOD_NAME + ": " + "unsupported charset '" + charsetName + "'", e);
        }
    }

    /**
     * Encodes the given bytes.
     *
     * @param bytes the bytes to encode
     * @return the base64 text, or null if <code>bytes</code> is null
     */
    public static String encode(byte[] bytes) {
        return (bytes == null) ? null : Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Decodes the given base64 text.
     *
     * @param base64 the base64 text
     * @return the decoded bytes, or null if <code>base64</code> is null
     * @throws IllegalArgumentException If <code>base64</code> is not valid base64 text.
     */
    public static byte[] decode(String base64) {
        return (base64 == null) ? null : Base64.getDecoder().decode(base64);
    }

    /**
     * Decodes the given base64 text to text in the given charset.
     *
     * @param base64 the base64 text
     * @param charsetName the name of the charset of the decoded bytes
     * @return the decoded text, or null if <code>base64</code> is null
     * @throws IllegalArgumentException If <code>base64</code> is not valid base64 text or the charset is not
     *                                  supported.
     */
    public static String decode(String base64, String charsetName) {
        if (base64 == null) {
            return null;
        }
        try {
            return new String(decode(base64), charsetName);
        } catch (UnsupportedEncodingException e) {
            final String METHOD_NAME = CLASS_NAME + ".decode(String base64, String charsetName)";
            throw new IllegalArgumentException(METHOD_NAME + ": " + "unsupported charset '" + charsetName + "'", e);
        }
    }
}
