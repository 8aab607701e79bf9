package braberix.shaded.com.braberix.dsl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementations read a whole configuration stream and return the objects it defines; read
 * failures surface as IOException.
 */
public interface DslConfigLoader {
    /**
     * Loads the configuration objects from the specified {@link InputStream}.
     *
     * @param in the stream to read the configuration from
     * @return the loaded configuration objects
     * @throws IOException if reading the stream fails
     */
    public Iterable<Object> load(InputStream in) throws IOException;
}
