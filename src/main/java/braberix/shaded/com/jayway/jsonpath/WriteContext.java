package braberix.shaded.com.jayway.jsonpath;

/**
 * When a document has been parsed, the DocumentContext can be used for write operations.
 */
public interface WriteContext {

    /**
     * Returns the configuration
     */
    Configuration configuration();

    /**
     * Returns the updated json.
     *
     * @param <T> expected return type
     *
     * @return the new json object
     */
    public <T> T json();

    /**
     * Returns the updated json as a json string.
     *
     * @return the new json object
     */
    public String jsonString();

    /**
     * Updates the input document at the given path with the provided newValue.
     *
     * @param path JsonPath referring to the object(s) to be updated
     * @param newValue the value to set (accepts objects that are serializable by the json provider or a string representing a json object)
     * @param filters filters to be applied to the filter place holders [?] in the path
     * @return the updated context of the input document
     *
     */
    public DocumentContext set(String path, Object newValue, Predicate... filters);

    /**
     * Updates the input document at the given path with the provided newValue.
     *
     * @param path JsonPath referring to the object(s) to be updated
     * @param newValue the value to set (accepts objects that are serializable by the json provider or a string representing a json object)
     * @return the updated context of the input document
     *
     */
    public DocumentContext set(JsonPath path, Object newValue);

    /**
     * Maps the object(s) at the given path using the provided MapFunction
     *
     * @param path       JsonPath referring to the object(s) to be updated
     * @param mapFunction the MapFunction to apply to targeted elements
     * @param filters filters to be applied to the filter place holders [?] in the path
     * @return the updated context of the input document
     *
     */
    public DocumentContext map(String path, MapFunction mapFunction, Predicate... filters);

    /**
     * Maps the object(s) at the given path using the provided MapFunction
     *
     * @param path        JsonPath referring to the object(s) to be updated
     * @param mapFunction the MapFunction to apply to targeted elements
     * @return the updated context of the input document
     *
     */
    public DocumentContext map(JsonPath path, MapFunction mapFunction);

    /**
     * Delete property
     *
     * @param path        JsonPath referring to the object(s) to be updated
     * @param filters filters to be applied to the filter place holders [?] in the path
     * @return the updated context of the input document
     *
     */
    public DocumentContext delete(String path, Predicate... filters);

    /**
     * Deletes the value in the final segment of the path
     *
     * @param path        JsonPath referring to the object(s) to be updated
     * @return the updated context of the input document
     *
     */
    public DocumentContext delete(JsonPath path);

    /**
     * Add to array
     *
     * @param path        JsonPath referring to the object(s) to be updated
     * @param value       value to add to array
     * @param filters filters to be applied to the filter place holders [?] in the path
     * @return the updated context of the input document
     *
     */
    public DocumentContext add(String path, Object value, Predicate... filters);

    /**
     * Add to array
     *
     * @param path        JsonPath referring to the object(s) to be updated
     * @param value       value to add to array
     * @return the updated context of the input document
     *
     */
    public DocumentContext add(JsonPath path, Object value);

    /**
     * Add a property
     *
     * @param path        JsonPath referring to the object(s) to be updated
     * @param key         key
     * @param value       value
     * @param filters filters to be applied to the filter place holders [?] in the path
     *
     * @return the updated context of the input document
     */
    public DocumentContext put(String path, String key, Object value, Predicate... filters);
    /**
     * Add a property
     *
     * @param path        JsonPath referring to the object(s) to be updated
     * @param key         key
     * @param value       value
     *
     * @return the updated context of the input document
     */
    public DocumentContext put(JsonPath path, String key, Object value);

    /**
     * Change the name of the property. Will change all properties affected by path.
     *
     * @param path        JsonPath referring to the object(s) to be updated
     * @param key         old key
     * @param newKey      new key
     * @param filters filters to be applied to the filter place holders [?] in the path
     *
     * @return the updated context of the input document
     *
     */
    public DocumentContext renameKey(String path, String key, String newKey, Predicate... filters);

    /**
     * Change the name of the property. Will change all properties affected by path.
     *
     * @param path        JsonPath referring to the object(s) to be updated
     * @param key         old key
     * @param newKey      new key
     *
     * @return the updated context of the input document
     *
     */
    public DocumentContext renameKey(JsonPath path, String key, String newKey);

}
