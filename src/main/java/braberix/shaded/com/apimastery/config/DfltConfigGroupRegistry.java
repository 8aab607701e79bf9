package braberix.shaded.com.apimastery.config;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The single instance is reached through getInstance, and the private constructor prevents any
 * other instance.
 */
class DfltConfigGroupRegistry
    implements ConfigGroupRegistry
{
    //-------------------------------------------------------------------------
    //  Public interface
    //-------------------------------------------------------------------------

    /**
     * Gets singleton instance.
     */
    public static final DfltConfigGroupRegistry getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * Registers a ConfigGroup in the registry.
     * 
     * @param cfgGroup - the group to register; must be non-null.
     */
    public void register(ConfigGroup cfgGroup)
    {
        // A null group throws NullPointerException here. Registering a second group with the same
        // name replaces the first.
        String groupName = cfgGroup.getGroupName();
        mRegistry.put(groupName, cfgGroup);
    }
    
    
    /**
     * Clears the registry.
     */
    public void clear()
    {
        mRegistry.clear();
    }


    /**
     * Finds the ConfigGroup object associated with a name.
     * 
     * @param groupName - the name of the group to find; can be null.
     * 
     * @return the ConfigGroup object associated with the name, or null if none found.
     */
    public ConfigGroup valueOf(String groupName)
    {
        ConfigGroup grp = null;
        // Guarded because ConcurrentHashMap.get throws NullPointerException on a null key.
        if (groupName != null)
        {
            grp = mRegistry.get(groupName);
        }
        
        return grp;
    }


    /**
     * Gets the number of groups in the registry.
     */
    public int count()
    {
        return mRegistry.size();
    }


    /**
     * Gets an iterator over the groups stored in the registry.
     */
    public Iterator<ConfigGroup> iterator()
    {
        // Iterates a live view. ConcurrentHashMap iterators do not throw
        // ConcurrentModificationException when groups register during iteration.
        return mRegistry.values().iterator();
    }


    //-------------------------------------------------------------------------
    //  Private constructor
    //-------------------------------------------------------------------------

    private DfltConfigGroupRegistry()
    {
    }


    //-------------------------------------------------------------------------
    //  Member data
    //-------------------------------------------------------------------------

    private static final DfltConfigGroupRegistry INSTANCE = new DfltConfigGroupRegistry();

    private Map<String,ConfigGroup> mRegistry = new ConcurrentHashMap<String,ConfigGroup>();

}
