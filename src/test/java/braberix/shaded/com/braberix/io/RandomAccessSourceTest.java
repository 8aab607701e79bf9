/*
 * Exercises RandomAccessSource implementations through length, writeTo and read. The cases are
 * byte-array sources built from a file, a Base64 source, a string source, a file source that
 * rereads its file, and a composite that concatenates parts. readAll writes the range from 0 to
 * length into a buffer and decodes it as UTF-8.
 */
package braberix.shaded.com.braberix.io;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RandomAccessSourceTest {

    @TempDir
    Path mDir;

    private static String readAll(RandomAccessSource source) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.writeTo(out, 0, source.length());
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void inMemorySourcesServeTheirBytes() throws IOException {
        File file = Files.writeString(mDir.resolve("r.http"), "HTTP/1.1 200 OK\r\n\r\n").toFile();
        RandomAccessSource fromFile = new BArrayRandomAccessResource(file);
        RandomAccessSource cachedFile = new BArrayRandomAccessFileSource(file, false);
        // The rewrite happens after both sources are built, so their expected original content
        // shows they hold the bytes read at construction.
        Files.writeString(file.toPath(), "changed");

        assertEquals("HTTP/1.1 200 OK\r\n\r\n", readAll(fromFile));
        assertEquals("HTTP/1.1 200 OK\r\n\r\n", readAll(cachedFile));
        assertEquals("changed", readAll(new BArrayRandomAccessFileSource(file, true)));
        assertEquals("h\u00e9", readAll(new Base64EncodedRandomAccessSource("aMOp")));
        // Two characters give length 3, so length counts UTF-8 bytes, with the accented letter
        // taking two.
        assertEquals(3, new StringRandomAccessSource("h\u00e9").length());

        // The response head is 19 bytes. Reading up to 3 from offset 17 into buf at index 1
        // returns only the 2 left, starting with '\r'. Reading at offset 19, the end, returns -1.
        byte[] buf = new byte[4];
        assertEquals(2, fromFile.read(17, buf, 1, 3));
        assertEquals('\r', buf[1]);
        assertEquals(-1, fromFile.read(19, buf, 0, 4));
        // The byte-array resource reads the file in its constructor, so a missing file fails
        // there.
        assertThrows(IllegalArgumentException.class, () -> new BArrayRandomAccessResource(new File(mDir.toFile(), "none")));
    }

    @Test
    void fileSourceReadsTheFileAnew() throws IOException {
        File file = Files.writeString(mDir.resolve("body.txt"), "one").toFile();
        // The file source reads the file on each use, so the later content "three" appears. Offset
        // 5 equals its new length, so read returns -1.
        RandomAccessSource source = new FileRandomAccessSource(file);
        assertEquals("one", readAll(source));
        Files.writeString(file.toPath(), "three");
        assertEquals("three", readAll(source));
        assertEquals(-1, source.read(5, new byte[1], 0, 1));

        // The failure only comes when length is asked, so the constructor does not open the file.
        assertThrows(FileNotFoundException.class, () -> new FileRandomAccessSource(new File(mDir.toFile(), "none")).length());
    }

    @Test
    void compositeSourceConcatenatesItsParts() throws IOException {
        File body = Files.writeString(mDir.resolve("body.txt"), "body").toFile();
        // Part lengths 6, 0 and 4 give 10; the empty middle part must not shift the offsets of the
        // file part.
        RandomAccessSource source = new CompositeRandomAccessSource(Arrays.asList(
                new StringRandomAccessSource("head\r\n"), new StringRandomAccessSource(""), new FileRandomAccessSource(body)));

        assertEquals(10, source.length());
        assertEquals("head\r\nbody", readAll(source));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Offset 4, length 4 spans the "\r\n" ending the first part and the first two bytes of the
        // file part.
        source.writeTo(out, 4, 4);
        assertEquals("\r\nbo", out.toString(StandardCharsets.UTF_8));

        // Offset 8 plus 3 bytes reaches 11, past the length of 10.
        assertThrows(EOFException.class, () -> source.writeTo(new ByteArrayOutputStream(), 8, 3));
        // The constructor rejects a list element that is not a RandomAccessSource.
        assertThrows(IllegalArgumentException.class, () -> new CompositeRandomAccessSource(Arrays.asList("text")));
    }
}
