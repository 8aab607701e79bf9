package braberix.shaded.com.braberix.http.dsl;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.dsl.DslConfigLoader;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.org.yaml.snakeyaml.Yaml;
import braberix.shaded.org.yaml.snakeyaml.error.YAMLException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads simlet DSL files, YAML or JSON (JSON parses as YAML), and converts their documents into
 * Gears. Documents with a "simulation" key are skipped.
 */
public class HttpSimletYamlDslConfigLoader implements DslConfigLoader {

    private static final Class<?> CLASS = HttpSimletYamlDslConfigLoader.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Parses all the documents of the stream.
     *
     * @throws IOException if reading or parsing fails
     */
    @Override
    public Iterable<Object> load(InputStream in) throws IOException {
        final String METHOD_NAME = CLASS_NAME + ".load(InputStream in)";
        List<Object> docs = new ArrayList<>();
        try {
            // SnakeYAML parses lazily, so the documents are read here while the stream is open.
            for (Object doc : new Yaml().loadAll(in)) {
                docs.add(doc);
            }
        } catch (YAMLException e) {
            throw new IOException(METHOD_NAME + ": " + e.getMessage(), e);
        }
        return docs;
    }

    /**
     * Loads the file and converts its simlet documents into Gears. A document with a mistake is
     * reported with the file and key and left out, so the simlet it defines is not loaded.
     *
     * @param file the DSL file
     * @return the Gears of the simlet documents; empty if there are none
     * @throws java.io.FileNotFoundException if the file does not exist
     * @throws IOException                   if reading or parsing the file fails
     */
    public List<Gear> loadDsl(File file) throws IOException {
        final String METHOD_NAME = CLASS_NAME + ".loadDsl(File file)";
        Iterable<Object> docs;
        try (InputStream in = new FileInputStream(file)) {
            docs = load(in);
        }

        List<Gear> gears = new ArrayList<>();
        for (Object doc : docs) {
            if (doc == null) {
                continue;
            }
            try {
                if (!(doc instanceof Map)) {
                    throw new IllegalArgumentException(METHOD_NAME + ": " + "a simlet document is expected to be a map but is a "
                            + doc.getClass().getName());
                }
                Map<String, Object> map = (Map<String, Object>) doc;
                if (map.containsKey("simulation")) {
                    continue;
                }
                gears.addAll(new HttpSimletDslToGear().deserialize(map));
            } catch (RuntimeException e) {
                String errMsg = METHOD_NAME + ": " + "'" + file + "': " + e.getMessage();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.error(errMsg, e);
                } else {
                    LOGGER.error(errMsg);
                }
            }
        }
        return gears;
    }
}
