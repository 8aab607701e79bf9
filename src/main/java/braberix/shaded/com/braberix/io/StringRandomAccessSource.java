package braberix.shaded.com.braberix.io;

import java.nio.charset.StandardCharsets;

/**
 * A RandomAccessSource over the UTF-8 bytes of a text.
 */
public class StringRandomAccessSource extends BArrayRandomAccessResource {

    /**
     * Creates a source over the UTF-8 bytes of the given text.
     *
     * @param text the text
     */
    public StringRandomAccessSource(String text) {
        super(text.getBytes(StandardCharsets.UTF_8));
    }
}
