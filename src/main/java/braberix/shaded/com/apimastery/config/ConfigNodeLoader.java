package braberix.shaded.com.apimastery.config;

import java.util.List;
import java.util.Locale;

/** 
 * An interface defining how to load data into a {@link ConfigNode}. 
 *
 */
public interface ConfigNodeLoader
{

    /**
     * Loads the configuration data associated with the specified ConfigNode.
     * 
     * @param engine - the configuration engine that the load operation is 
     *               part of; must be non-null.
     *               
     * @param cfgNode - the config node that will be populated with configuration 
     *               data.
     *               
     * @param hierarchyLevels - a list of Strings that represent hierarchy levels 
     *               used to determine what configuration data should be loaded.
     *               For example, a hierarchy for one customer may include a 
     *               customer name and project, while the hierarchy for another
     *               customer might be defined to include application version.
     *               See {@link ConfigHierarchy} for more details; must be non-null.
     *               
     * @param levelIndex - the index within 'hierarchy' of the specific item to
     *               logically lookup/load for this item; must be non-negative 
     *               and less than the size of 'hierarchy'.
     *               
     * @param locale - identifies the Java Locale; can be null.
     * 
     * @param cfgGroup - the configuration group that the data should belong to; 
     *               must be non-null.
     * 
     * @throws ConfigLoaderException if some unrecoverable error occurs.
     */
    public void loadConfigNode(ConfigEngine engine,
                               ConfigNode cfgNode,
                               List<String> hierarchyLevels,
                               int levelIndex,
                               Locale locale,
                               ConfigGroup cfgGroup)
        throws ConfigLoaderException;
}
