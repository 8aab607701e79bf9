package braberix.shaded.com.apimastery.config;

import java.util.Set;

/**
 * Subclasses of {@link ConfigNodeBase} use an instance of this interface to 
 * store data.  This indirect model for storing data allows implementations to 
 * use their own storage mechanism.  For example, if JPA is being used then 
 * this interface allows entities (e.g. ConfigData and its ConfigEntry items) 
 * to be associated with a configuration node, and the storage class would
 * retrieve/store data accordingly.  It also allows use of more advanced 
 * storage approaches, such as distributed instances of data.
 *
 */
public interface ConfigNodeStorage
{

    /**
     * Gets the value associated with a key.
     * 
     * @param key - the key to find an associated value for; must be non-null.
     * 
     * @return the associated value, or null if none exists.
     */
    public Object get(String key);

    
    /**
     * Associates a value with a key.
     * 
     * @param key - the key to associate the value with; must be non-null.
     * 
     * @param value - the value to associate; can be null.
     * 
     * @return the previous value associated with the key, or null if none existed.
     */
    public Object put(String key, Object value);
    
    /**
     * Removes a (key,val) entry from the storage.
     * 
     * @param key - the key to find an associated value for; must be non-null.
     * 
     * @return the previous value associated with the key, or null if none existed.
     */
    public Object remove(String key);

    /**
     * Removes all (key,val) entries from the storage.
     */
    public void removeAll(); 

    /**
     * Gets the keys that are defined in the storage.
     * 
     * @return a set containing the defined keys.
     */
    public Set<String> keySet();
    
}
