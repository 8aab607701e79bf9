package braberix.shaded.com.apimastery.config;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Base data type for containing group-oriented configuration data.  Settings in this 
 * data type can be "layered" on top of other settings (e.g. "parent" objects can 
 * be layered with "child" objects).  It offers Map-like operations and therefore key-value 
 * pairs can be stored within it, but it contains additional information about the 
 * configuration data it holds.<p>
 * 
 * This class is used internally by the API framework and consuming code shouldn't 
 * need to interact with this class directly.
 */
public abstract class ConfigNodeBase
    implements ConfigNode
{
    //=========================================================================
    //  Public interface
    //=========================================================================

    /**
     * Required constructor.
     * 
     * @param hierarchyLevel - value that describes the level in a hierarchy 
     *              that the data applies to.
     * 
     * @param locale - the Java locale that the data is associated with;
     *              can be null.
     * 
     * @param cfgGroup - the group that the data is associated with; must
     *              be non-null.
     */
    protected ConfigNodeBase(String hierarchyLevel, 
                             Locale locale,
                             ConfigGroup cfgGroup)
    {
        // The name stays null until setName is called.
        mName = null;
        mHierarchyLevel = hierarchyLevel;
        mCfgGroup = cfgGroup;
        mLocale = locale;
        
        // Sub-class is expected to perform additional initialization activities.
    }

    /**
     * Gets the underlying data that is being wrapped. 
     */
    protected abstract Map<Object,Object> getData();

    
    //=========================================================================
    //  Map-like methods.
    //=========================================================================

    public void clear()
    {
        getData().clear();
    }


    public boolean containsKey(Object key)
    {
        return getData().containsKey(key);
    }


    public Object get(Object key)
    {
        Object val = getData().get(key);
        // Maps the null marker back to null, so a key stored with a null value reads as null while
        // containsKey still returns true.
        if (val == clConfigEmptyObject)
            val = null;
        return val;
    }


    public Set<Object> keySet()
    {
        // Returns the backing map's key set, so removals through it change the node.
        return getData().keySet();
    }


    public boolean isEmpty()
    {
        return getData().isEmpty();
    }


    public Object put(Object key, Object val)
    {
        // Null values are replaced by a shared marker because backing maps such as
        // ConcurrentHashMap reject null values.
        if (val == null)
            val = clConfigEmptyObject;
        return getData().put(key, val);
    }


    public void putAll(Map<?,?> map)
    {
        // A null map is a no-op.
        if (map == null)
            return;

        for ( Object key : map.keySet() )
        {
            // Only String keys are copied and entries with other key types are skipped silently.
            // Null values go through put and become the marker.
            if (key instanceof String)
            {
                String propName = (String)key;
                put(propName, map.get(propName));
            }
        }
    }


    public Object remove(Object key)
    {
        return getData().remove(key);
    }



    //=========================================================================
    //  ConfigNode properties
    //=========================================================================

    public String getName()
    {
        return mName;
    }


    public void setName(String name)
    {
        mName = name;
    }


    public String getHierarchyLevel()
    {
        return mHierarchyLevel;
    }


    public ConfigGroup getConfigGroup()
    {
        return mCfgGroup;
    }


    public Locale getLocale()
    {
        return mLocale;
    }

    
    //=========================================================================
    //  Private/Protected
    //=========================================================================

    /**
     * Special marker object that is stored in this data type instead 
     * of null.
     */
    private static class ConfigEmptyObject implements Serializable
    {
        private static final long serialVersionUID = -7288443378237050254L;
    }

    //=========================================================================
    //  Member data
    //=========================================================================

    private ConfigGroup mCfgGroup = null;
    private String mHierarchyLevel = null;
    private Locale mLocale = null;
    private String mName = null;

    /**
     * One marker instance is shared by all nodes. get compares by reference, so only this instance
     * reads back as null.
     */
    private static final ConfigEmptyObject clConfigEmptyObject = new ConfigEmptyObject();


}
