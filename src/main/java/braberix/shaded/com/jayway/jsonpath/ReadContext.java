package braberix.shaded.com.jayway.jsonpath;

/**
 * The ReadContext is returned after the parse step, it provides methods to read data.
 */
public interface ReadContext {

    /**
     * The current configuration
     *
     * @return the configuration used when parsing
     */
    Configuration configuration();

    /**
     * Returns the raw json object
     *
     * @return the raw json object
     */
    <T> T json();

    /**
     * Returns the raw json object as a json string.
     *
     * @return the raw json object as a json string.
     */
    String jsonString();

    /**
     * Executes the pre-compiled JsonPath
     *
     * @param path        the json path
     * @param filters     filters to be applied to the filter place holders [?] in the path
     *
     * @param <T>         expected return type
     *
     * @return list of objects matching the path or a single object if the path is definite
     */
    <T> T read(String path, Predicate... filters);

    /**
     * Executes the pre-compiled JsonPath
     *
     * @param path        the json path
     * @param type        expected return type
     * @param filters     filters to be applied to the filter place holders [?] in the path
     *
     * @param <T>         expected return type
     *
     * @return list of objects matching the path or a single object if the path is definite
     */
    <T> T read(String path, Class<T> type, Predicate... filters);

    /**
     * Executes the pre-compiled JsonPath
     *
     * @param path        the pre-compiled json path
     *
     * @param <T>         expected return type
     *
     * @return list of objects matching the path or a single object if the path is definite
     */
    <T> T read(JsonPath path);

    /**
     * Executes the pre-compiled JsonPath
     *
     * @param path        the pre-compiled json path
     * @param type        expected return type
     * @param <T>         expected return type
     *
     * @return list of objects matching the path or a single object if the path is definite
     */
    <T> T read(JsonPath path, Class<T> type);

    /**
     * Executes the pre-compiled JsonPath
     *
     * @param path        the pre-compiled json path
     * @param type        expected return type (use {@link TypeRef} to specify generic types)
     * @param <T>         expected return type
     *
     * @return list of objects matching the path or a single object if the path is definite
     */
    <T> T read(JsonPath path, TypeRef<T> type);

    /**
     * Executes the pre-compiled JsonPath
     *
     * @param path        the json path
     * @param type        expected return type (use {@link TypeRef} to specify generic types)
     * @param <T>         expected return type
     *
     * @return list of objects matching the path or a single object if the path is definite
     */
    <T> T read(String path, TypeRef<T> type);

    /**
     * Limits the maximum length of the return array that contains the match results.
     *
     * @param max the maximum number to include in a result array
     *
     * @return a new read content with the configured max length limit
     */
    ReadContext limit(int max);

    /**
     * Adds listeners that will be notified on evaluation.
     *
     * @param listeners listeners to add
     *
     * @return a new ReadContext with listeners
     */
    ReadContext withListeners(EvaluationListener... listeners);
}
