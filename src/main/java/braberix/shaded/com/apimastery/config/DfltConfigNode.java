package braberix.shaded.com.apimastery.config;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DfltConfigNode
    extends ConfigNodeBase
{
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
    public DfltConfigNode(String hierarchyLevel, 
                          Locale locale,
                          ConfigGroup cfgGroup)
    {
        super(hierarchyLevel, locale, cfgGroup);
        // ConcurrentHashMap rejects null keys and values. ConfigNodeBase swaps null values for its
        // marker, but a null key still throws NullPointerException.
        mData = new ConcurrentHashMap<Object,Object>();
    }

    /**
     * Final, so subclasses cannot swap out the backing map.
     */
    @Override
    protected final Map<Object, Object> getData()
    {
        return mData;
    }

    //=========================================================================
    //  Member Data
    //=========================================================================

    private Map<Object,Object> mData = null;

}
