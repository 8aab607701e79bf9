package braberix.shaded.com.apimastery.config;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Loads a node in two passes: a strategy fills it, then embedded keys are resolved against the
 * filled data. Subclasses supply the load for a single level.
 */
public abstract class ConfigNodeLoaderBase
    implements ConfigNodeLoader
{
    //=========================================================================
    //  Public interface
    //=========================================================================

    @Override
    public void loadConfigNode(ConfigEngine engine,
                               ConfigNode cfgNode,
                               List<String> hierarchyLevels,
                               int levelIndex,
                               Locale locale,
                               ConfigGroup cfgGroup)
        throws ConfigLoaderException
    {
        // Null or empty required inputs make the whole load a silent no-op rather than an error.
        // levelIndex is not range-checked here, so an out-of-range value throws
        // IndexOutOfBoundsException from List.get in the strategy.
        if (engine == null || cfgNode == null || 
            hierarchyLevels == null || hierarchyLevels.size() == 0 ||
            cfgGroup == null)
            return;

        //
        // Load the data into the ConfigNode object.
        //
        ConfigNodeLoaderStrategy loaderStrategy = getLoaderStrategy();
        // Reached only when a subclass overrides getLoaderStrategy to return null, since the
        // setter never stores null.
        if (loaderStrategy == null)
            loaderStrategy = DFLT_LOADER_STRATEGY;

        // Embedded keys are resolved after this call so they see the node's final, merged content.
        loaderStrategy.load(engine, cfgNode, hierarchyLevels, 
                            levelIndex, locale, cfgGroup);

        //
        // Next, perform any embedded key (aka nested key) processing.
        //
        resolveEmbeddedKeys(engine, cfgNode, hierarchyLevels, 
                            levelIndex, locale, cfgGroup);
        
    }

   
    /**
     * Loads one level into cfgNode. Strategies call it once for each level they read.
     */
    protected abstract void loadConfigNode(ConfigNode cfgNode,
                                           String hierarchyLevel,
                                           Locale locale,
                                           ConfigGroup cfgGroup)
        throws ConfigLoaderException;

    
    //=========================================================================
    //  Strategy Classes
    //=========================================================================

    /**
     * This interface defines a strategy for how to load configuration data.
     */
    public interface ConfigNodeLoaderStrategy
    {
        public void load(ConfigEngine engine, 
                         ConfigNode cfgNode, 
                         List<String> hierarchyLevels,
                         int levelIndex,
                         Locale locale,
                         ConfigGroup cfgGroup)
            throws ConfigLoaderException;

    }
    
    
    /**
     * A strategy class which treats each item in a hierarchy tree as 
     * a separate node containing configuration data.
     */
    public class TreeConfigNodeLoaderStrategy
        implements ConfigNodeLoaderStrategy
    {
        protected TreeConfigNodeLoaderStrategy(ConfigNodeLoaderBase loader)
        {
            mLoader = loader;
        }
        
        @Override
        public void load(ConfigEngine engine, ConfigNode cfgNode, List<String> hierarchyLevels,
                         int levelIndex, Locale locale, ConfigGroup cfgGroup) 
            throws ConfigLoaderException
        {
            // Reads only the requested level and does not consult other levels.
            String hierarchyLevel = hierarchyLevels.get(levelIndex);
            mLoader.loadConfigNode(cfgNode, hierarchyLevel, locale, cfgGroup);
        }
        
        private ConfigNodeLoaderBase mLoader = null;
    }
    
    
    /**
     * A strategy class which always treats the entire hierarchy tree as a 
     * single unit and merges data from each item in the tree into the final 
     * node.
     */
    public class MergeConfigNodeLoaderStrategy
        implements ConfigNodeLoaderStrategy
    {
        protected MergeConfigNodeLoaderStrategy(ConfigNodeLoaderBase loader)
        {
            mLoader = loader;
        }
        
        @Override
        public void load(ConfigEngine engine, ConfigNode cfgNode, List<String> hierarchyLevels,
                         int levelIndex, Locale locale, ConfigGroup cfgGroup) 
            throws ConfigLoaderException
        {
            //
            // Collect all relevant data for all levels into a single result
            // in the order of of bottom-up such that the first entry for
            // a key is the final value.
            //
            Map<Object,Object> resultData = new HashMap<Object,Object>();
            // Walks from the requested level toward the most general one and keeps the first value
            // seen for each key, so more specific levels win. With [global, client1, project2] and
            // levelIndex 2, a key set in both global and project2 keeps the project2 value.
            for (int i = levelIndex; i >= 0; i--)
            {
                String hierarchyLevel = hierarchyLevels.get(i);
                // The same node serves as scratch space for every level, so it must be emptied
                // before each load.
                cfgNode.clear(); // Reset the node for next level processing.
                mLoader.loadConfigNode(cfgNode, hierarchyLevel, locale, cfgGroup);
                Set<Object> keys = cfgNode.keySet();
                for ( Object key : keys )
                {
                    // get turns the null marker into null. The HashMap keeps that null, and putAll
                    // below turns it back into the marker.
                    Object value = cfgNode.get(key);
                    if ( !resultData.containsKey(key) )
                        resultData.put(key, value);
                }
            }
            // Drops the last level's raw data so the node ends up holding only the merged result.
            cfgNode.clear(); // Reset the node.
            cfgNode.putAll(resultData);
        }
        
        private ConfigNodeLoaderBase mLoader = null;
    }
    
    //=========================================================================
    //  Protected/Private
    //=========================================================================

    
    protected void resolveEmbeddedKeys(ConfigEngine engine,
                                       ConfigNode cfgNode,
                                       List<String> hierarchyLevels,
                                       int levelIndex,
                                       Locale locale,
                                       ConfigGroup cfgGroup)
    {
        //
        // Perform one more pass through the data in order to resolve any 
        // embedded keys.  
        //
        EmbeddedKeysHelper helper = getEmbeddedKeysHelper();
        // A new resolver for each call, so no state carries over between loads.
        EmbeddedKeysResolver embeddedKeysRslvr = new EmbeddedKeysResolverImpl();
        embeddedKeysRslvr.setConfigEngine(engine);
        embeddedKeysRslvr.setConfigGroup(cfgGroup);
        embeddedKeysRslvr.setConfigNode(cfgNode);
        embeddedKeysRslvr.setEmbeddedKeysHelper(helper);
        embeddedKeysRslvr.setHierarchyLevelIndex(levelIndex);
        embeddedKeysRslvr.setHierarchyLevels(hierarchyLevels);
        embeddedKeysRslvr.setLocale(locale);
        embeddedKeysRslvr.resolve();
    }

    protected ConfigNodeLoaderBase()
    {
    }
    
    public EmbeddedKeysHelper getEmbeddedKeysHelper()
    {
        return mEmbeddedKeyHelper;
    }
    

    /**
     * Unlike setLoaderStrategy, this accepts null and passes it to the resolver unchanged.
     */
    public void setEmbeddedKeysHelper(EmbeddedKeysHelper helper)
    {
        mEmbeddedKeyHelper = helper;
    }
    
    public ConfigNodeLoaderStrategy getLoaderStrategy()
    {
        return mLoaderStrategy;
    }
    
    public void setLoaderStrategy(ConfigNodeLoaderStrategy value)
    {
        if (value != null)
            mLoaderStrategy = value;
    }
    
    //=========================================================================
    //  Member Data
    //=========================================================================

    // A default strategy that is used if mLoaderStrategy is null.
    private final ConfigNodeLoaderStrategy DFLT_LOADER_STRATEGY = 
                                    new TreeConfigNodeLoaderStrategy(this);
    
    /**
     * DFLT_LOADER_STRATEGY is declared above, so it is already set when this field copies it. It
     * is an instance field because the strategy holds this loader.
     */
    private ConfigNodeLoaderStrategy mLoaderStrategy = DFLT_LOADER_STRATEGY;
    
    private EmbeddedKeysHelper mEmbeddedKeyHelper = new DfltEmbeddedKeysHelper();
}
