package braberix.shaded.com.braberix.io;

import braberix.shaded.com.braberix.common.base64.Base64Utils;

/**
 * A RandomAccessSource over the bytes of base64 text, decoded once at construction.
 */
public class Base64EncodedRandomAccessSource extends BArrayRandomAccessResource {

    /**
     * Creates a source over the bytes the given base64 text encodes.
     *
     * @param base64 the base64 text
     * @throws IllegalArgumentException If <code>base64</code> is not valid base64 text.
     */
    public Base64EncodedRandomAccessSource(String base64) {
        super(Base64Utils.decode(base64));
    }
}
