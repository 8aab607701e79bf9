package braberix.shaded.com.apimastery.config;

import java.util.List;
import java.util.Locale;

/** 
 * Provides the hierarchy levels and locale used for obtaining the configuration 
 * data for a specific configuration group.  
 */
public interface ConfigHierarchy
{
    /**
     * Gets the list of hierarchy levels for the specified configuration group.
     * 
     * @param  group - the configuration group associated with the data being 
     *              requested; must be non-null.
     *         
     * @return a list of Strings where each item in the list represents one level 
     *         in the lookup hierarchy.  The items are ordered from most general 
     *         to most specific.  For example, if looking up "config" data for 
     *         the group called "lob" using a lookup hierarchy of global, client 
     *         and project, then the list of hierarchy levels might contain:
     *         [global, client1, project2].
     */
    public List<String> getHierarchy(ConfigGroup group);


    /** 
     * Gets the Java locale.
     */
    public Locale getLocale();

}
