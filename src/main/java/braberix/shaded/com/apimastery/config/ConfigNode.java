package braberix.shaded.com.apimastery.config;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Map-like store for one group's data at one hierarchy level and locale. The name set by setName
 * lets an engine tell apart nodes that share level and group.
 */
public interface ConfigNode
{
    public void clear();

    public boolean containsKey(Object key);

    public Object get(Object key);

    public Set<Object> keySet();

    public boolean isEmpty();

    public Object put(Object key, Object val);

    public void putAll(Map<?,?> map);

    public Object remove(Object key);


    /** 
     * Gets the configuration group that this node is related to.
     */
    public ConfigGroup getConfigGroup();


    /** 
     * Gets the Java locale that this node is related to.
     */
    public Locale getLocale();


    /**
     * Gets the description of the hierarchy level.
     */
    public String getHierarchyLevel();

    
    /**
     * Gets the name of this node.
     */
    public String getName();


    /**
     * Associates a logical name with this node which can be used by external
     * logic.  For example, consider a ConfigEngine that contains multiple ConfigNode 
     * objects.  It might be useful for some ConfigNode objects to have the same 
     * Hierarchy level and ConfigGroup, but different names.  This might be used 
     * such that the ConfigEngine only merges the contents of ConfigNode objects
     * which have a certain name, then ignores the other objects.
     */
    public void setName(String name);

}
