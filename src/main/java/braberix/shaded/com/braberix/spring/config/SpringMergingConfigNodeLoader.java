package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.config.ConfigEngine;
import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigLoaderException;
import braberix.shaded.com.apimastery.config.ConfigNode;
import braberix.shaded.com.apimastery.config.FileConfigNodeLoader;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.org.springframework.context.support.GenericApplicationContext;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Loads & configures a {@link ConfigNode} by loading the config resources of all levels
 * from ancestor to descendant and merging them into a single {@link GenericApplicationContext}. <br/> <br/>
 *
 */
public class SpringMergingConfigNodeLoader extends FileConfigNodeLoader {

    //////////////////////
    ///    CONSTANTS   ///
    //////////////////////

    private static final Class<?> CLASS = SpringMergingConfigNodeLoader.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    //////////////////////////
    ///  INSTANCE MEMBERS  ///
    //////////////////////////

    // Key for retrieving <applicationContext> from config node
    private String mSpringContextPropertyKey = null;

    ////////////////////
    ///  CONSTRUCTOR ///
    ////////////////////

    /**
     * Creates a new instance that will use the given property key for storing/retrieving the context
     * that contains the merge result.
     *
     * @param springContextPropertyKey The property key that identifies the merged application context.
     */
    public SpringMergingConfigNodeLoader(String springContextPropertyKey) {
        super();
        // loadConfigNode puts the merged context into the destination node under this key. Readers
        // of the node must use the same key.
        mSpringContextPropertyKey = springContextPropertyKey;
    }

    ///////////////////////
    ///  PUBLIC METHODS ///
    ///////////////////////

    // Key for retrieving <applicationContext> from config node
    protected String getSpringContextPropertyKey() { return mSpringContextPropertyKey; }

    // Not used
    @Override
    protected void loadConfigNode(ConfigNode ignoredNode, String ignoredHierarchyLevel, Locale ignoredLocale, ConfigGroup ignoredCfgGroup)
        throws ConfigLoaderException {

        // Not used
    }

    // Loads the config resource for each hierarchy level; must be set before loading
    private ConfigResourceLoader<byte[]> mConfigResourceLoader = null;

    public ConfigResourceLoader<byte[]> getConfigResourceLoader() { return mConfigResourceLoader; }
    public void setConfigResourceLoader(ConfigResourceLoader<byte[]> configResourceLoader) {
        mConfigResourceLoader = configResourceLoader;
    }

    /**
     * Merges the resources of levels destLevelIndex down to 0 into one context. destLevelIndex
     * must be a valid index into hierarchyLevels. Example: with three levels and destLevelIndex 2,
     * resources are added for indexes 2, 1, then 0.
     */
    @Override
    public void loadConfigNode(ConfigEngine cfgEngine, ConfigNode destNode, List<String> hierarchyLevels, int destLevelIndex, Locale destLocale, ConfigGroup destCfgGroup)
        throws ConfigLoaderException {
        String LOAD_METHOD = "loadConfigNode(ConfigEngine...)";
        String WHERE = CLASS_NAME + '.' + LOAD_METHOD;

        // Fails fast with a clear message rather than a NullPointerException inside the loop
        // below.
        if ( mConfigResourceLoader == null ) {
            throw new IllegalStateException( WHERE + ": " + "Config resource loader is null." +
                                             "Was the setter called with non-null argument?" );
        }

        // The heavy lifting is done by this internal utility
        SpringApplicationContextMerger merger = new SpringApplicationContextMerger();

        // Walk the levels from the destination level index down to 0, adding each level's context to the merge
        for ( int i = destLevelIndex; i >= 0; i-- ) {
            // The index is passed along with the level name, so the resource loader can tell how
            // deep the level sits.
            String hierarchyLevel = hierarchyLevels.get(i);
            // Given index i, level hierarchyLevel, locale and cfg group, the delegate loads
            // the config resource for that level, which is merged against the previous ones
            merger.addContextForLevel(
                mConfigResourceLoader.lookupResource(i, hierarchyLevel, destLocale, destCfgGroup));
        }
        // With all loaded, resolve embedded properties in the final merged context
        merger.resolveEmbeddedProperties(cfgEngine, hierarchyLevels, destLevelIndex, destLocale);

        // The merge result may be null (the debug code guards for it), and it is put into the node
        // as is.
        GenericApplicationContext mergedAppContext = merger.getResult();

        if ( LOGGER.isDebugEnabled() ) {
            String debugBeanDefNames = null;
            if ( mergedAppContext != null ) {
                debugBeanDefNames = Arrays.toString(mergedAppContext.getBeanDefinitionNames());
            }
            LOGGER.debug( WHERE + ": " + "Result AppCtx: " +
                          "cfgGroup=" + destCfgGroup +
                          "; hierarchyLevels=" + Arrays.toString(hierarchyLevels.toArray(new String[]{})) +
                          "; currApplicationContext=" + mergedAppContext +
                          "; beanNames=" + debugBeanDefNames );
        }
        // The node entry is replaced on every load, so it always reflects the latest merge of all
        // levels.
        destNode.put( this.getSpringContextPropertyKey(), mergedAppContext );
    }
}
