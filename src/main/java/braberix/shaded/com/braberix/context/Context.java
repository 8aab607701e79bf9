package braberix.shaded.com.braberix.context;

/**
 * The key-value scope seen by matchers, parameters, scripts and simulation steps. Keys are usually
 * {@link SimAttribute} constants. A context also holds the per-request parameter values.
 */
public interface Context {

    /**
     * Returns the value of the given key cast to the given type, or null if the key is absent.
     *
     * @throws ClassCastException if the value is not of the given type
     */
    <T> T get(Object key, Class<T> type);

    /**
     * Returns the value of the given key, or null if the key is absent.
     */
    Object get(Object key);

    /**
     * Sets the value of the given key; a null value removes the key.
     *
     * @return the previous value, or null
     */
    Object put(Object key, Object value);

    /**
     * Returns the per-request store of parameter values by name.
     */
    MapBackedParameters getParameters();
}
