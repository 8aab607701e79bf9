/*
 * Checks that CompositeStringReader reads its string parts one after another as a single stream,
 * here an HTTP status line and blank line followed by a body.
 */
package braberix.shaded.com.braberix.io;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CompositeStringReaderTest {

    @Test
    void readsThePartsInOrder() throws IOException {
        assertEquals("HTTP/1.1 200 OK\r\n\r\nbody", Base64EncodedStringReaderTest.readAll(
                new CompositeStringReader(Arrays.asList("HTTP/1.1 200 OK\r\n\r\n", "body"))));
    }
}
