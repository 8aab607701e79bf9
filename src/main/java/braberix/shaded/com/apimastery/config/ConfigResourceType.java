package braberix.shaded.com.apimastery.config;

/**
 * An enumeration of the external resource types that this framework supports.
 * 
 */
public class ConfigResourceType
{

    /**
     * Protected constructor.
     */
    protected ConfigResourceType(String type)
    {
        // Protected, so only subclasses can add types. There is no equals override: types compare
        // by reference, and two instances with the same string are different types.
        mType = type;
    }

    /**
     * Returns a String representation of this class.
     */
    public String toString()
    {
        return "ConfigResourceType=" + mType;
    }
    
    //=========================================================================
    //  Member Data
    //=========================================================================

    private String mType = null;
    
    //=========================================================================
    //  Public constants
    //=========================================================================

    public static final ConfigResourceType FILE = 
                            new ConfigResourceType("file") {};

    /**
     * The trailing {} makes each constant its own anonymous subclass.
     */
    public static final ConfigResourceType MEMORY = 
                            new ConfigResourceType("memory") {};

}
