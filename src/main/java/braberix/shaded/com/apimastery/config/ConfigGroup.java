package braberix.shaded.com.apimastery.config;

import java.util.Locale;

/**
 * An abstraction of a logical group of configuration data.  This class supports the core way 
 * to identify a group of configuration data.  
 * 
 */
public abstract class ConfigGroup
{
    private static final String CLASS_NAME = ConfigGroup.class.getName();

    /**
     * Shared by every group. Each constructor registers the new group here, so the registry holds
     * a group as soon as it is built.
     */
    private static final ConfigGroupRegistry clConfigGroupRegistry = DfltConfigGroupRegistry.getInstance();

    //-------------------------------------------------------------------------
    //  Public interface
    //-------------------------------------------------------------------------

    /**
     * Gets the {@link ConfigGroupRegistry} singleton.
     */
    public static final ConfigGroupRegistry getConfigGroupRegistry()
    {
        return clConfigGroupRegistry;
    }

    
    //-------------------------------------------------------------------------
    //  Protected constructors
    //-------------------------------------------------------------------------

    /**
     * Constructor to create a group without an associated external resource. 
     */
    protected ConfigGroup(String groupName)
    {
        // With no resource, getResource returns null.
        this(groupName, null);
    }

    /**
     * Constructor to create a group with an associated external resource.
     *
     * @param  groupName - the name of the configuration group; must be non-null.
     * 
     * @param  resource - defines the external resource associated with the 
     *           group, can be null.
     * 
     * @throws IllegalArgumentException if 'groupName' is null. 
     */
    protected ConfigGroup(String groupName, ConfigResource resource)
    {
        // Every constructor ends by registering this group under its name. The default registry
        // replaces any earlier group with the same name. Registration happens before any subclass
        // constructor body runs.
        String methodName = CLASS_NAME + ".ConfigGroup(String groupName, ConfigResource)";

        // Checked first, so a group with a null name is never registered.
        if (groupName == null)
        {
            throw new IllegalArgumentException(
                        methodName + ": 'groupName' parameter is null");
        }

        //
        // Assign instance variables.
        //
        mName = groupName;
        mResource = resource;

        //
        // Register this group.
        //
        clConfigGroupRegistry.register(this);
    }

    
    //-------------------------------------------------------------------------
    //  Public interface
    //-------------------------------------------------------------------------

    /** 
     * Gets the group name.
     */
    public String getGroupName()
    {
        return mName;
    }

    /**
     * Gets the external config resource associated with the group, if any.
     */
    public ConfigResource getResource()
    {
        return mResource;
    }

    /**
     * Returns the class and group name.
     */
    public String toString()
    {
        // A subclass named LobGroup with group name "lob" prints its full class name followed by
        // "(lob)".
        String className = getClass().getName();
        String grpName = getGroupName();
        return className + "(" + grpName + ")";
    }

    /**
     * Creates a new, empty config node for this group and associate it
     * with a Java locale and hierarchy level.
     */
    public ConfigNode createConfigNode(String hierarchyLevel, Locale locale)
    {
        // Each call returns a new, empty node bound to this group. Nodes are not cached or
        // registered anywhere.
        return new DfltConfigNode(hierarchyLevel, locale, this);
    }


    //-------------------------------------------------------------------------
    //  Member data
    //-------------------------------------------------------------------------

    private String mName = null;
    private ConfigResource mResource = null;

}
