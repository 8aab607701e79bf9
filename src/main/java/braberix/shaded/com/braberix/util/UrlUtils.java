package braberix.shaded.com.braberix.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {
    private static final Class<?> CLASS = UrlUtils.class;
    private static final String CLASS_NAME = CLASS.getName();

    private UrlUtils() {
    }

    /**
     * Encodes the value using the UTF-8 charset. See encode(value, charset) for details.
     */
    public static String encode(String value) {
        // Every Java platform supports UTF-8, so this overload never reaches the catch.
        return encode(value, "UTF-8");
    }

    /**
     * Encode a string for use in a url query string.
     * @param charsetName the name of the charset to use for encoding. An unsupported
     *                    charset results in a RuntimeException.
     * @return the encoded string
     */
    public static String encode(String value, String charsetName) {
        String context = CLASS_NAME + ".encode(String)";
        try {
            // Form encoding: a space becomes '+', not "%20". An unsupported charset is rethrown
            // unchecked, so callers need no throws clause.
            return URLEncoder.encode(value, charsetName);
        }
        catch(UnsupportedEncodingException e) {
            throw new RuntimeException(context + ": " + "got " + e +
                                        "; charset=" + charsetName);
        }
    }
}
