package braberix.shaded.com.braberix.http.output.placeholder;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.output.Placeholder;

/**
 * A placeholder whose value is constant bytes, given Base64-encoded, e.g. a binary callback body.
 */
public class Base64EncodedBytesPlaceholder implements Placeholder {

    private final byte[] mBytes;

    /**
     * Creates the placeholder of the given Base64 bytes.
     */
    public Base64EncodedBytesPlaceholder(String base64) {
        mBytes = Base64Utils.decode(base64);
    }

    @Override
    public Object getValue(Context ctx) {
        return mBytes;
    }
}
