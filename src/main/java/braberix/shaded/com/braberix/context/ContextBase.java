package braberix.shaded.com.braberix.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base context holding its attributes in a concurrent map, since a context is used by the
 * network thread and by the render executor.
 */
public abstract class ContextBase implements Context {

    private final Map<Object, Object> mAttributes = new ConcurrentHashMap<>();
    private final MapBackedParameters mParameters;

    /**
     * Creates a context with the given parameter store.
     */
    protected ContextBase(MapBackedParameters parameters) {
        mParameters = parameters;
    }

    @Override
    public <T> T get(Object key, Class<T> type) {
        return type.cast(get(key));
    }

    @Override
    public Object get(Object key) {
        return mAttributes.get(key);
    }

    @Override
    public Object put(Object key, Object value) {
        if (value == null) {
            return mAttributes.remove(key);
        }
        return mAttributes.put(key, value);
    }

    @Override
    public MapBackedParameters getParameters() {
        return mParameters;
    }
}
