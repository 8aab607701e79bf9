/*
 * Checks that AllInMemoryCacheFileLoader keeps a file's bytes after the first load. Rewriting the
 * file and loading it again through an equivalent path still returns the first content. A missing
 * file surfaces as NoSuchFileException.
 */
package braberix.shaded.com.braberix.io;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AllInMemoryCacheFileLoaderTest {

    @TempDir
    Path mDir;

    @Test
    void readsEachFileOnce() throws IOException {
        File file = Files.writeString(mDir.resolve("data.csv"), "a,b").toFile();
        AllInMemoryCacheFileLoader loader = new AllInMemoryCacheFileLoader();
        assertEquals("a,b", new String(loader.load(file), StandardCharsets.UTF_8));

        Files.writeString(file.toPath(), "changed");
        // The path differs textually ("./data.csv"), so the expected cached content shows both
        // spellings reach the same cache entry.
        File sameFile = new File(mDir.toFile(), "./data.csv");
        assertEquals("a,b", new String(loader.load(sameFile), StandardCharsets.UTF_8));
        assertThrows(NoSuchFileException.class, () -> loader.load(new File(mDir.toFile(), "none")));
    }
}
