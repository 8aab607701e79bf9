package braberix.shaded.com.braberix.http.output.placeholder;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.output.Placeholder;

/**
 * A placeholder whose value is a constant text, given Base64-encoded (UTF-8).
 */
public class Base64EncodedTextPlaceholder implements Placeholder {

    private final String mText;
    private String mName = null;

    /**
     * Creates the placeholder of the given Base64 text.
     *
     * @param base64Utf8 the Base64 of the UTF-8 text; null means no value
     */
    public Base64EncodedTextPlaceholder(String base64Utf8) {
        mText = Base64Utils.decode(base64Utf8, "UTF-8");
    }

    /**
     * Sets the name of this placeholder.
     */
    public void setName(String name) {
        mName = name;
    }

    @Override
    public Object getValue(Context ctx) {
        return mText;
    }
}
