/*
 * Checks that Base64EncodedStringReader decodes its Base64 text to bytes and reads them as
 * characters in the named charset. The two inputs are expected to yield the same text, each only
 * through its own charset.
 */
package braberix.shaded.com.braberix.io;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;

class Base64EncodedStringReaderTest {

    /**
     * Drains any reader into a string via transferTo; CompositeStringReaderTest reuses it.
     */
    static String readAll(Reader reader) throws IOException {
        StringWriter out = new StringWriter();
        reader.transferTo(out);
        return out.toString();
    }

    @Test
    void readsTheDecodedTextInTheCharset() throws IOException {
        assertEquals("h\u00e9", readAll(new Base64EncodedStringReader("aMOp", "UTF-8")));
        assertEquals("h\u00e9", readAll(new Base64EncodedStringReader("aOk=", "ISO-8859-1")));
    }
}
