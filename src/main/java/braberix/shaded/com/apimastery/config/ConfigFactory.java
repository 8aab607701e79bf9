package braberix.shaded.com.apimastery.config;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is responsible for constructing and caching {@link Config} instances that 
 * provide access
 * to {@link Config Config groups}. The factory builds a configuration context 
 * following <em>configuration hierarchy</em> principles as set by the configuration hierarchy 
 * builder (see {@link #setConfigHierarchyBuilder(ConfigHierarchyBuilder)}).
 * A factory instance caches the {@link Config} instances it builds, keyed by the
 * configuration cache key builder.
 * 
 *
 */
public class ConfigFactory<C>
{
    // Basic properties of this class
    
	private static final Class<?>   CLASS      = ConfigFactory.class;
    private static final String     CLASS_NAME = CLASS.getName();
    
    /** Default initial size of the map used to cache {@link Config} instances. */
    private static final int CONFIG_INSTANCES_CACHE_SIZE = 443;
    
    /**
     * Build a key used to store/retrieve context-specific configuration instances 
     * from an internal cache.
     */
    public static interface ConfigCacheKeyBuilder<C>
    {
        /**
         * Uses the provided context information to build the specific cache key.
         * @param context The context to use to generate cache key data 
         * that specialises a particular configuration context.
         * @param locale The locale to use to generate cache key data 
         * that specialises a particular configuration context.
         * @return The unique {@link String} that represents the configuration context instance.
         */
        String buildConfigCacheKey(C context, Locale locale);
    }
    
    /**
     * Builds the configuration hierarchy for a context following configuration hierarchy 
     * principles. Each hierarchy is a collection of well known locations (config location IDs)
     * that a configuration value is searched for during 
     * a {@link braberix.shaded.com.apimastery.config.ConfigFactory#getConfig(Object,Locale) get config} 
     * operation. A value is returned from the highest level of the hierarchy where it is found.
     * <br/>
     * NOTE: The "most general" location has the lowest index in the hierarchy while the "most specific"
     * location has the highest index.
     */
    public static interface ConfigHierarchyBuilder<C>
    {
        /**
         * Uses the provided context information to build the specific configuration hierarchy.
         * @param context The context to use to generate the corresponding configuration hierarchy.
         * @param locale The locale to use when generating the corresponding configuration hierarchy.
         */
        ConfigHierarchy buildConfigHierarchy(C context, Locale locale);
    }
    
    //
    // Properties
    //
    
    private final Map<String,Config> mConfigCache = 
        new ConcurrentHashMap<String,Config>(CONFIG_INSTANCES_CACHE_SIZE);
    /**
     * Shared by every Config instance this factory creates.
     */
    private ConfigEngine             mConfigEngine = null;
    
    /**
     * Builds the appropriate configuration hierarchy for the context (as well as the given
     * locale).
     */
    private ConfigHierarchyBuilder<C> mConfigHierarchyBuilder = 
        new ConfigHierarchyBuilder<C>()
            {
                // Fails until setConfigHierarchyBuilder is given a builder. The failure shows up
                // at the first getConfig whose key is not cached.
                public ConfigHierarchy buildConfigHierarchy(C context, Locale locale)
                {
                    String msg = CLASS_NAME 
                        + ": initialize the config hierarchy bulder by calling" 
                        + "'setConfigHierarchyBuilder' first";
                    throw new IllegalStateException(msg);
                }
            };
        
    /**
     * Builds a key for the cache that stores config instances. This key uniquely identifies
     * the configuration cluster by a combination of the context as well as locale.
     */
    private ConfigCacheKeyBuilder<C>  mConfigCacheKeyBuilder = 
        new ConfigCacheKeyBuilder<C>()
            {
                // Fails until setConfigCacheKeyBuilder is given a builder. Both getConfig and
                // removeConfig build the key first, so both throw until then.
                public String buildConfigCacheKey(C context, Locale locale)
                {
                    String msg = CLASS_NAME + ": initialize the cache key bulder by calling"
                        + " 'setConfigCacheKeyBuilder' first";
                    throw new IllegalStateException(msg);
                }
            };

    //
    // Public methods
    //

    public ConfigFactory(ConfigEngine configEngine)
    {
        String methodName = CLASS_NAME + ".ConfigFactory(ConfigEngine)";
        if (configEngine == null)
        {
            throw new IllegalArgumentException(methodName + ": configEngine param cannot be 'null'");
        }
        
        mConfigEngine = configEngine;
    }

    /**
     * Registers configuration hierarchy builder. Use this method to customize 
     * the configuration hierarchy at run-time.
     * @param hierarchyBuilder Instance of the {@link ConfigHierarchyBuilder}.
     */
    public void setConfigHierarchyBuilder(ConfigHierarchyBuilder<C> hierarchyBuilder)
    {
        // A null builder is ignored, so the failing default cannot be restored. Config instances
        // already cached keep the hierarchy they were built with.
        if (hierarchyBuilder != null)
        {
            mConfigHierarchyBuilder = hierarchyBuilder;
        }
    }
    
    /**
     * Registers configuration cache key builder. Use this method to customize 
     * the lookup key to find {@link Config} instances from the internal cache.
     * @param cacheKeyBuilder Instance of the {@link ConfigCacheKeyBuilder}.
     */
    public void setConfigCacheKeyBuilder(ConfigCacheKeyBuilder<C> cacheKeyBuilder)
    {
        // Null is ignored. Entries cached under keys from an earlier builder stay in the cache and
        // are found only if the new builder produces the same keys.
        if (cacheKeyBuilder != null)
        {
            mConfigCacheKeyBuilder = cacheKeyBuilder;
        }
    }
    
    /**
     * Provides an instance of the {@link Config} interface that represents a configuration 
     * group.
     * @param context The context to use in building the config hierarchy.
     * @param locale The locale, to use in building the config hierarchy.
     * @return The appropriate instance of a {@link Config}.
     */
    public Config getConfig(C context, Locale locale)
    {
        if (context == null)
        {
            throw new IllegalArgumentException(CLASS_NAME + ".getConfig(C context, Locale)"
                + ": context param cannot be 'null'");
        }
        
        if (locale == null)
        {
            throw new IllegalArgumentException(CLASS_NAME + ".getConfig(C context, Locale)"
                + ": Locale param cannot be 'null'");
        }
        
        Config config = null;
        
        // -- Try getting from cache
        String key = mConfigCacheKeyBuilder.buildConfigCacheKey(context, locale);
        // The key must capture everything the hierarchy depends on. Contexts that map to the same
        // key share one Config, built from whichever context came first.
        config = mConfigCache.get(key);
        
        // -- Build new instance, if not found
        
        if (config == null)
        {
            // Get and put are separate steps, so concurrent first requests for one key may each
            // build and return their own instance; the last put stays cached.
            ConfigHierarchy hierarchy = mConfigHierarchyBuilder.buildConfigHierarchy(context, locale);
            
            // -- Create new instance
            
            config = new ConfigImpl(mConfigEngine, hierarchy);
            
            // -- Cache it
            
            mConfigCache.put(key, config);
        }
        
        return config;
    }
    
    /**
     * Removes {@link Config} instance from the internal cache, whose configuration hierarchy
     * was parameterised by the specified context and locale.
     * @param context The context to use in building the config hierarchy.
     * @param locale The locale, to use in building the config hierarchy.
     * @return The removed {@link Config} instance.
     */
    public Config removeConfig(C context, Locale locale)
    {
        // -- Build the key to remove from the cache
        
        String key = mConfigCacheKeyBuilder.buildConfigCacheKey(context, locale);
        // Context and locale are passed to the key builder unchecked. Returns null when nothing
        // was cached under the key.
        return mConfigCache.remove(key);
    }
}
