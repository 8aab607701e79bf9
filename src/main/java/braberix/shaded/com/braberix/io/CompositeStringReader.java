package braberix.shaded.com.braberix.io;

import java.io.StringReader;
import java.util.List;

/**
 * A Reader of texts one after the other, such as the start line and headers of a response followed by its body.
 */
public class CompositeStringReader extends StringReader {

    /**
     * Creates a reader of the given parts in list order; each part is read as its <code>String.valueOf</code>
     * text.
     *
     * @param parts the parts
     */
    public CompositeStringReader(List<?> parts) {
        super(join(parts));
    }

    private static String join(List<?> parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        return text.toString();
    }
}
