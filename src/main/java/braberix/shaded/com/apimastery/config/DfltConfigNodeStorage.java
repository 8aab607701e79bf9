/*
 * Keeps a node's key-value pairs in a ConcurrentHashMap, mapping each storage call directly onto
 * the matching map operation.
 */
package braberix.shaded.com.apimastery.config;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DfltConfigNodeStorage
    implements ConfigNodeStorage
{

    public DfltConfigNodeStorage()
    {
        mStorage = new ConcurrentHashMap<String, Object>();
    }

    @Override
    public final Object get(String key)
    {
        return mStorage.get(key);
    }

    @Override
    public final Object remove(String key)
    {
        return mStorage.remove(key);
    }
    
    @Override
    public void removeAll()
    {
        mStorage.clear();
    }

    @Override
    public final Object put(String key, Object value)
    {
        // ConcurrentHashMap rejects null keys and values, so a null value here throws
        // NullPointerException instead of being stored.
        return mStorage.put(key, value);
    }
    
    @Override
    public Set<String> keySet()
    {
        // Returns the map's live key view, so removals through it change the storage, and
        // concurrent changes may show during iteration.
        return mStorage.keySet();
    }

    //=========================================================================
    //  Member Data
    //=========================================================================

    private Map<String,Object> mStorage = null;

}
