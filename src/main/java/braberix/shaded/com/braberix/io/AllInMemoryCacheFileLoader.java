package braberix.shaded.com.braberix.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads files whole and keeps them in memory, so each file is read only once.
 */
public class AllInMemoryCacheFileLoader {

    private final Map<String, byte[]> mCache = new ConcurrentHashMap<String, byte[]>();

    /**
     * Returns the content of the given file, read on the first request for the file and cached; the
     * returned array is shared and must not be changed.
     *
     * @param file the file
     * @return the content of the file
     * @throws IOException If the file cannot be read.
     */
    public byte[] load(File file) throws IOException {
        // The canonical path makes different spellings of one file share one entry.
        String key = file.getCanonicalPath();
        byte[] bytes = mCache.get(key);
        if (bytes == null) {
            bytes = Files.readAllBytes(file.toPath());
            byte[] cached = mCache.putIfAbsent(key, bytes);
            if (cached != null) {
                bytes = cached;
            }
        }
        return bytes;
    }
}
