package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.config.ConfigEngine;
import braberix.shaded.com.apimastery.config.ConfigLoaderException;
import braberix.shaded.com.apimastery.config.ext.spring.SpringPropertyPlaceholderConfigurer;
import braberix.shaded.com.apimastery.config.resolver.CompositePlaceholderResolver;
import braberix.shaded.com.apimastery.config.resolver.EmbeddedPropertyResolver;
import braberix.shaded.com.apimastery.config.resolver.StringValueResolver;
import braberix.shaded.com.apimastery.config.resolver.StringValueResolverBase;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.org.springframework.beans.factory.BeanDefinitionStoreException;
import braberix.shaded.org.springframework.beans.factory.config.BeanDefinition;
import braberix.shaded.org.springframework.beans.factory.support.PropertiesBeanDefinitionReader;
import braberix.shaded.org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import braberix.shaded.org.springframework.context.support.GenericApplicationContext;
import braberix.shaded.org.springframework.core.io.ByteArrayResource;

import java.util.List;
import java.util.Locale;

/**
 * This class merges Spring application contexts from multiple levels in the
 * configuration hierarchy, each contributing its own bean definitions.
 */
public class SpringApplicationContextMerger {
    /* ------------------------------------------------
     * Constants
     * ------------------------------------------------
     */
    private static final Class<?> CLASS = SpringApplicationContextMerger.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private static final String CONCRETE_CONFIG_MARKER_BEAN_ID = "ConcreteConfigMarker";

    /* ------------------------------------------------
     * Attributes
     * ------------------------------------------------
     */
    // Initialized only when first non-null level context is processed
    private GenericApplicationContext mResultAppCtx = null;

    /**
     * Adds one level's context bytes. Null means the level has no file and is skipped, empty bytes
     * give a context without bean definitions, and anything else is parsed as beans XML. Levels
     * added earlier take precedence, so add them in priority order.
     */
    public void addContextForLevel(byte[] fileBytes) throws ConfigLoaderException {
        final String methodName = CLASS_NAME + ".addLevelContext(byte[])";

        GenericApplicationContext springCtx = null;   // new level context
        if (fileBytes == null) {
            return;
        }
        else if (fileBytes.length == 0) {
            // Kept as a level context so an empty file can still become the merge base.
            springCtx = new GenericApplicationContext();

            PropertiesBeanDefinitionReader beanDefReaderProps
                = new PropertiesBeanDefinitionReader(springCtx);
            ByteArrayResource defResource = new ByteArrayResource(fileBytes);
            beanDefReaderProps.loadBeanDefinitions(defResource);
        }
        else {
            springCtx = new GenericApplicationContext();
            XmlBeanDefinitionReader beanDefReaderXml
                = new XmlBeanDefinitionReader(springCtx);
            // With validation off, no schema or DTD is enforced while parsing.
            beanDefReaderXml.setValidating(false);
            ByteArrayResource defResource = new ByteArrayResource(fileBytes);
            try {
                beanDefReaderXml.loadBeanDefinitions(defResource);
            } catch (BeanDefinitionStoreException e) {
                String message = methodName + ": " + "loading bean definitions: " + e;
                // The stack trace is logged only at debug level; the exception is always rethrown.
                if (LOGGER.isDebugEnabled())
                    LOGGER.error(message, e);
                else
                    LOGGER.error(message);
                throw new ConfigLoaderException(message, e);
            }
        }

        // Bean definitions and aliases already in the result take precedence
        // over those of contexts added later.
        if (mResultAppCtx == null)
            mResultAppCtx = springCtx;
        else {
            // The first context became the result object itself, so later levels merge into it in
            // place. An id already present keeps its earlier definition.
            String[] beanIds = springCtx.getBeanDefinitionNames();
            for (String beanId : beanIds) {
                if (!mResultAppCtx.containsBeanDefinition(beanId)) {
                    BeanDefinition beanDef = springCtx.getBeanDefinition(beanId);
                    mResultAppCtx.registerBeanDefinition(beanId, beanDef);
                }

                // Aliases are merged for every id, including ids whose definition was kept from an
                // earlier level; an alias already registered keeps its target.
                String[] aliases = springCtx.getAliases(beanId);
                for (String alias : aliases) {
                    if (!mResultAppCtx.isAlias(alias)) {
                        mResultAppCtx.registerAlias(beanId, alias);
                    }
                }
            }
        }
    }

    /**
     * Wraps the given resolver so each resolution is debug-logged. Overridable to supply a
     * different chain.
     */
    protected StringValueResolver createPlaceholderResolver(StringValueResolver strValRslvr) {
        CompositePlaceholderResolver resolver = new CompositePlaceholderResolver() {
            @Override
            protected String resolvePlaceholder(String placeholder) {
                String value = super.resolvePlaceholder(placeholder);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("CompositePlaceholderResolver.resolvePlaceholder(String): "
                        + "placeholder='" + placeholder + "' resolved to value='" + value + "'");
                }

                return value;
            }
        };

        // Delegates to the given resolver
        resolver.setStringValueResolver(strValRslvr);

        // Unresolvable placeholders are NOT ignored
        resolver.setIgnoreUnresolvablePlaceholders(false);

        resolver.setOrderedChoicesDelimiter("|");

        return resolver;
    }

    /**
     * Set once post processors are registered; tells getResult to refresh the merged context.
     */
    private boolean mRefreshAppCtx = false;

    /**
     * Registers the bean factory post processors that resolve the level name and
     * the embedded properties, if the merged context contains the concrete config
     * marker bean.
     */
    public void resolveEmbeddedProperties(ConfigEngine configEngine, List<String> hierarchyLevels, int idxCurrLevel, Locale locale) {
        final String methodName = CLASS_NAME + ".resolveEmbeddedProperties(ConfigEngine, hierarchyLevels,idxCurrLevel,Locale)";
        // Nothing to do when no level contributed a context.
        if (mResultAppCtx == null) {
            return;
        }

        // Embedded properties are resolved only if the context contains
        // the bean named "ConcreteConfigMarker".
        boolean concreteConfigCtxExists =
            mResultAppCtx.containsBean(CONCRETE_CONFIG_MARKER_BEAN_ID);

        // --- DEBUG pre-resolve ---
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder(256);
            sb.append(methodName).append(": ");
            sb.append("concreteConfig ").append(concreteConfigCtxExists ?
                "exists" : "doesn't exist");
            sb.append(" for appCtx=").append(mResultAppCtx);
            sb.append(",idxCurrLevel=").append(idxCurrLevel);
            LOGGER.debug(sb.toString());
        }

        // hierarchyLevels must hold an entry at index idxCurrLevel, which gives the name substituted for
        // '${simlet.config_level}'.
        if (concreteConfigCtxExists) {
            // -- Level name configurer --
            final String levelName = hierarchyLevels.get(idxCurrLevel);
            // Each call adds another pair of post processors to the merged context.
            SpringPropertyPlaceholderConfigurer levelNameConfigurer
                = new SpringPropertyPlaceholderConfigurer();
            StringValueResolver levelNameResolver = new StringValueResolverBase() {
                @Override
                public String resolve(String placeholder) {
                    String result = placeholder;

                    // The whole placeholder text is compared, ignoring case; any other text is
                    // returned unchanged.
                    if ("${simlet.config_level}".equalsIgnoreCase(placeholder)) {
                        result = levelName;
                    }

                    return result;
                }
            };
            levelNameConfigurer.setStringValueResolver(levelNameResolver);
            // Registered before embeddedPropsConfigurer, and Spring applies processors added this way in insertion
            // order.
            mResultAppCtx.addBeanFactoryPostProcessor(levelNameConfigurer);

            // -- Embedded properties configurer --
            StringValueResolver engineValueResolver
                = new EmbeddedPropertyResolver(configEngine, hierarchyLevels, idxCurrLevel, locale);
            StringValueResolver newResolverChain = createPlaceholderResolver(engineValueResolver);

            SpringPropertyPlaceholderConfigurer embeddedPropsConfigurer
                = new SpringPropertyPlaceholderConfigurer();
            embeddedPropsConfigurer.setStringValueResolver(newResolverChain);
            mResultAppCtx.addBeanFactoryPostProcessor(embeddedPropsConfigurer);

            // The context gets refreshed in getResult() so the post processors apply
            mRefreshAppCtx = true;
        }
    }

    /**
     * Optionally refreshes the merged Spring application context before it
     * is returned.
     *
     * @return the merged Spring application context, or null if no context was added
     */
    public GenericApplicationContext getResult() {
        final String methodName = CLASS_NAME + ".getResult()";

        // The refresh happens only here, after all levels are merged and processors registered. A
        // GenericApplicationContext accepts a single refresh, so call this once. Without the
        // marker bean the context is returned unrefreshed.
        if (mRefreshAppCtx) {
            mResultAppCtx.refresh();

            // --- DEBUG post-resolve ---
            if (LOGGER.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder(256);
                sb.append(methodName).append(": ");
                sb.append("refreshed AppCtx=").append(mResultAppCtx);
                LOGGER.debug(sb.toString());
            }
        }

        return mResultAppCtx;
    }

}
