/*
 * Checks that FileInputStreamSupplier opens a "file:" spec as a path on disk. A missing file is
 * reported as an unchecked IllegalArgumentException rather than an IOException.
 */
package braberix.shaded.com.braberix.io;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FileInputStreamSupplierTest {

    @TempDir
    Path mDir;

    @Test
    void opensFileSpecsAndReportsMissingFilesUnchecked() throws IOException {
        Path pem = Files.writeString(mDir.resolve("cert.pem"), "PEM");
        // The prefix is followed by the absolute temp path, so the supplier must strip "file:" to
        // find the file.
        try (InputStream in = new FileInputStreamSupplier("file:" + pem).getInput()) {
            assertEquals("PEM", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new FileInputStreamSupplier("/no/such/key.pem").getInput());
        // The message is the class name, ".getInput(): " and the spec exactly as given.
        assertEquals(FileInputStreamSupplier.class.getName() + ".getInput(): /no/such/key.pem", e.getMessage());
    }
}
