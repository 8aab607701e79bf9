package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.config.ConfigEngine;
import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigNode;
import braberix.shaded.com.apimastery.config.MemoryConfigNodeLoader;
import braberix.shaded.com.apimastery.config.MemoryConfigResource;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.Ranked;
import braberix.shaded.com.braberix.common.type.RankedObjectsComparator;
import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.config.AppConfigFactoryUser;
import braberix.shaded.com.braberix.input.InputMatcher;
import braberix.shaded.com.braberix.input.InputMatcherConfig;
import braberix.shaded.com.braberix.input.MultiInputMatcher;
import braberix.shaded.org.springframework.beans.factory.BeanFactory;
import braberix.shaded.org.springframework.context.support.GenericApplicationContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A Spring-based implementation of {@link InputMatcherConfig} that stores/retrieves an {@code InputMatcher}
 * in the config engine. <br/> <br/>
 *
 * The stored matcher is a multi-matcher built from the {@code inputMatcher} beans discovered in the
 * simlet configs; it is rebuilt whenever a simlet config gets stored.
 *
 */
public class SpringInputMatcherConfig implements InputMatcherConfig, AppConfigFactoryUser {

    private static final Class<?> CLASS = SpringInputMatcherConfig.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Orders the discovered matchers by rank before they are combined; the multi-matcher checks
     * them in that order.
     */
    private static final Comparator<Ranked> RANK_COMPARATOR = RankedObjectsComparator.getInstance();

    ////////////////
    //  CONSTANTS 
    ////////////////

    // Since we're not reading/writing a real config file in Spring XML format, just define for ourselves an arbitrary string
    // name for the config object we're loading/saving. All that matters is that the name matches when we read and save it.
    private static final String MATCHERS_KEY = "simulationInputMatcher";

    // Arbitrary string since we don't actually load a config in in Spring XML format
    private static ConfigGroup MATCHERS_GROUP =
        new ConfigGroup("inputMatchers", new MemoryConfigResource(false, new MemoryConfigNodeLoader() {})) {};

    public static synchronized void init() {
    }

    private AppConfigFactory mAppConfigFactory = null;

    /**
     * @return The {@link AppConfigFactory} that this object was initialized with.
     * @see #setAppConfigFactory(AppConfigFactory)
     */
    @Override
    public AppConfigFactory getAppConfigFactory() {
        return mAppConfigFactory;
    }
    
    /**
     * Initializes this config factory by storing a reference to the given factory and storing a resulting
     * matcher object in the cfg engine.
     *
     * @param appConfigFactory App config factory.
     */
     @Override
    public void setAppConfigFactory(AppConfigFactory appConfigFactory) {
        // Must be assigned first, since discovery and storing both read the root level and config
        // engine from this factory.
        mAppConfigFactory = appConfigFactory;

        // Discovery runs once here, so a matcher is stored before any config event arrives. The
        // listener below only rebuilds on later stores.
        discoverAndStoreInputMatchers();

        // Add listener so the config can detect changes in the cfg engine
        mAppConfigFactory.getConfigEngine().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                handleConfigChangeEvent(evt);
            }
        });

    }
    
    /**
     * Discovers all configured input matchers and stores a multi-matcher combining them.
     */
    private void discoverAndStoreInputMatchers() {
        List<InputMatcher> matchers = SpringInputMatcherConfig.discoverAllInputMatchers(this.mAppConfigFactory);
        InputMatcher multiMatcher = new MultiInputMatcher(matchers);

        storeInputMatcher(multiMatcher);
    }

    private void storeInputMatcher(InputMatcher inputMatcher) {
        // Stored at the root level under a fixed group and key. readInputMatcher must use the same
        // three values or it will not find the matcher.
        String hierarchyLevel = this.mAppConfigFactory.getRootLevel();
        // Bypass loading by specifying any cfg group to the cfg engine
        this.mAppConfigFactory.getConfigEngine()
            .setValue(hierarchyLevel,null,MATCHERS_GROUP,MATCHERS_KEY,inputMatcher);
    }

    /**
     * The cast assumes storeInputMatcher is the only writer of this level, group and key.
     */
    private InputMatcher readInputMatcher() {
        String hierarchyLevel = this.mAppConfigFactory.getRootLevel();
        // Bypass loading by specifying any cfg group to the cfg engine
        return (InputMatcher) this.mAppConfigFactory.getConfigEngine()
            .getValue(hierarchyLevel,null,MATCHERS_GROUP,MATCHERS_KEY,null);
    }

    private void handleConfigChangeEvent(PropertyChangeEvent evt) {
        String METHOD = "handleConfigChangeEvent(PropertyChangeEvent)";
        String WHERE = CLASS_NAME + '.' + METHOD;

        // Other property change events are ignored. Only a stored config node can change the set
        // of simlet bean factories.
        if ( evt instanceof ConfigEngine.ConfigStoredEvent ) {
            // If any config changed, then this could have changed the list of configured input matchers
            ConfigEngine.ConfigStoredEvent storeEvent = (ConfigEngine.ConfigStoredEvent) evt;
            // The new value of a stored event is taken to be the stored ConfigNode. The cast
            // throws ClassCastException otherwise.
            ConfigNode cfgNode = (ConfigNode) storeEvent.getNewValue();
            String cfgGroupName = cfgNode.getConfigGroup().getGroupName(); 

            if ( LOGGER.isDebugEnabled() ) {
                ConfigEngine cfgEngine = (ConfigEngine) storeEvent.getSource();
                String hierarchyLevel = storeEvent.getHierarchyLevel();

                LOGGER.debug( WHERE +  ": " +
                              "event=" + evt.getClass().getSimpleName() + ": cfgEngine=" + cfgEngine +
                              "; cfgGroupName=" + cfgNode.getConfigGroup().getGroupName() +
                              "; hierachyLevel=" + hierarchyLevel + "; cfgGroupName=" + cfgGroupName);
            }

            // Ignore changes to other config groups like inputMatchers
            if ( !SpringSimletConfig.CONFIG_GROUP_NAME.equals(cfgGroupName) ) {
                return;
            }

            // It doesn't matter what the current input matcher in the config engine was, just replace with a new one
            this.discoverAndStoreInputMatchers();
        }
    }

    /**
     * Returns a new list on every call, sorted by rank. It is empty when no active simlet context
     * defines an inputMatcher bean.
     */
    private static List<InputMatcher> discoverAllInputMatchers(AppConfigFactory appConfigFactory) {
        String METHOD = "discoverAllInputMatchers(AppConfigFactory)";
        String WHERE = CLASS_NAME + '.' + METHOD;

        if ( LOGGER.isDebugEnabled() ) {
            LOGGER.debug(WHERE + ": " + "entry");
        }

        // Reuse simlet config.
        List<BeanFactory> beanFactories = appConfigFactory.getAppConfigsByName(SpringSimletConfig.getInstance(),
                SpringSimletConfig.CONFIG_KEY, BeanFactory.class);
        if ( LOGGER.isDebugEnabled() ) {
            LOGGER.debug(WHERE + ": " + "discovered " + (beanFactories == null ? "0" : beanFactories.size()) + " object bean factories");
        }

        // The list is only appended to and then sorted, so element order before the sort is
        // discovery order.
        List<InputMatcher> result = new LinkedList<>();

        // Loop each bean factory discovered
        for ( BeanFactory beanFactory : beanFactories ) {
            // Skip application contexts that aren't active
            if ( beanFactory instanceof GenericApplicationContext ) {
                GenericApplicationContext gCtx = (GenericApplicationContext) beanFactory;
                // Spring throws on getBean for a context that was never refreshed or was already
                // closed, so those are passed over.
                if ( ! gCtx.isActive() ) {
                    continue;
                }
            }

            // Ignore simlets that don't have 'inputMatcher' object defined
            if ( ! beanFactory.containsBean("inputMatcher") ) {
                // Checking first lets simlets without the bean be skipped instead of raising a
                // missing-bean exception.
                continue;
            }
            // Use this form to throw exception if inputMatcher isn't valid type (a RuntimeException by Spring)
            InputMatcher simletInputMatcher = beanFactory.getBean("inputMatcher", InputMatcher.class);
            result.add( simletInputMatcher );

            if ( LOGGER.isDebugEnabled() ) {
                LOGGER.debug(WHERE + ": " + "discovered matcher " + simletInputMatcher);
            }
        }
        if ( LOGGER.isDebugEnabled() ) {
            LOGGER.debug(WHERE + ": " + "discovered " + result.size() + " matchers total");
        }
        // Rank matchers so they're checked in this order against a request by the multi matcher.
        // Note: The sort is stable, so matchers that tie keep their discovery order.
        Collections.sort(result, RANK_COMPARATOR);
        return result;
    }

    /**
     * Retrieves the configured input matcher, a multi-matcher combining the discovered matchers.
     *
     * @param ignorableConfig Ignored.
     *
     * @return The configured input mather.
     */
    @Override
    public InputMatcher getInputMatcher(AppConfig ignorableConfig) {
        // Must not be called before setAppConfigFactory, because the factory field is read without
        // a null check. Every request config gets the same root-level matcher.
        return readInputMatcher();
    }
}
