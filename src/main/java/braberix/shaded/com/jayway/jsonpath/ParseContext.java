package braberix.shaded.com.jayway.jsonpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A parser that will parse a json document and returns a {@link DocumentContext}
 */
public interface ParseContext {

    /**
     * Parses the input data
     * @param json json string
     *
     * @return a parsed object representing the input data as a {@link DocumentContext} object
     */
    DocumentContext parse(String json);

    /**
     * Parses the input data using the configured JsonProvider.
     * @param json json object or document on a format supported by the JsonProvider
     *             implementation
     *
     * @return a parsed object representing the input data as a {@link DocumentContext} object
     */
    DocumentContext parse(Object json);

    /**
     * Parses the input data from the given input stream using UTF-8 as default charset.
     *
     * @param json json input stream
     *
     * @return a parsed object representing the input data as a {@link DocumentContext} object
     */
    DocumentContext parse(InputStream json);

    /**
     * Parses the input data from the given input stream and charsetName.
     *
     * @param json json input stream
     * @param charsetName the charset to use
     *
     * @return a parsed object representing the input data as a {@link DocumentContext} object
     */
    DocumentContext parse(InputStream json, String charsetName);

    /**
     * Parses the input data from a given file.
     *
     * @param json json object or document on a format supported by the JsonProvider
     *             implementation
     *
     * @return a parsed object representing the input data
     * @throws java.io.IOException if an I/O error occurs
     */
    DocumentContext parse(File json) throws IOException;

    /**
     * Parses the input data from a given URL.
     *
     * @param json json object or document on a format supported by the JsonProvider
     *             implementation
     *
     * @return a parsed object representing the input data
     * @throws java.io.IOException if an I/O error occurs
     */
    @Deprecated DocumentContext parse(URL json) throws IOException;
}
