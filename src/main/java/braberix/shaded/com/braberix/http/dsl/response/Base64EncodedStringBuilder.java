package braberix.shaded.com.braberix.http.dsl.response;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.common.type.Builder;

/**
 * Builds the String that Base64-encoded bytes decode to in a given charset.
 */
public class Base64EncodedStringBuilder implements Builder<String> {

    private final String mBase64;
    private final String mCharsetName;

    /**
     * @param base64      the Base64-encoded bytes
     * @param charsetName the charset that decodes the bytes
     */
    public Base64EncodedStringBuilder(String base64, String charsetName) {
        mBase64 = base64;
        mCharsetName = charsetName;
    }

    @Override
    public String build() {
        return Base64Utils.decode(mBase64, mCharsetName);
    }
}
