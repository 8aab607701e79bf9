package braberix.shaded.com.braberix.config;

import braberix.shaded.com.apimastery.config.Config;
import braberix.shaded.com.apimastery.config.ConfigEngine;
import braberix.shaded.com.apimastery.config.ConfigFactory;
import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigHierarchy;
import braberix.shaded.com.apimastery.config.ConfigInspectorSupport;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Factory class for returning instances of {@link Config} accross the configuration layers 
 * based on {@link ConfigContext}. Locale for now is fixed at English.
 *
 */
public final class AppConfigFactory {
	
	private static final Class<?> CLASS = AppConfigFactory.class;
	private static final String CLASS_NAME = CLASS.getName();
	private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);
	
	static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
	
	/**
	 * The hierarchy ignores the config group: every group sees the same level list from the
	 * context, plus the locale it was built with.
	 */
	private static ConfigFactory.ConfigHierarchyBuilder<ConfigContext> configHierarchyBuilder = 
			new ConfigFactory.ConfigHierarchyBuilder<ConfigContext>() {
		@Override
		public ConfigHierarchy buildConfigHierarchy(final ConfigContext cfgCtx, final Locale locale) {
			return 
				new ConfigHierarchy() {
					@Override
					public List<String> getHierarchy(ConfigGroup cfgGroup) {
						return cfgCtx.getHierarchy();
					}
					@Override
					public Locale getLocale() {
						return locale;
					}
				};
		}
	};
	
	/**
	 * Cache key is each level followed by "_", then the locale. For example, levels [a, b] with
	 * English give "a_b_en".
	 */
	static ConfigFactory.ConfigCacheKeyBuilder<ConfigContext> configCacheKeyBuilder =
			new ConfigFactory.ConfigCacheKeyBuilder<ConfigContext>() {
		@Override
		public String buildConfigCacheKey(ConfigContext cfgCtx, Locale locale) {
			StringBuilder keyBuilder = new StringBuilder();
			List<String> cfgDirs = cfgCtx.getHierarchy();
			for (String cfgDirName : cfgDirs) {
				keyBuilder.append(cfgDirName).append("_");
			}
			keyBuilder.append(locale.toString());
			return keyBuilder.toString();
		}
	};

	/* ConfigEngine manages the data for this AppConfigFactory instance.
	 */
	private final ConfigEngine mConfigEngine;
	
	
	private final ConfigFactory<ConfigContext> mConfigFactory;
	
	
	/**
	 * Default context for this AppConfigFactory.
	 */
	private final ConfigContext mDfltConfigContext;
	
	
	/**
	 * Root context for this AppConfigFactory.
	 */
	private ConfigContext mRootConfigContext = null;
	
	
	/**
	 * Unique ID for this AppConfigFactory instance.
	 */
	private final String mUid;

	/**
	 * The constructor is package private. This class is registered with {@link AbstractAppConfigFactory} to provide 
	 * it with a public factory method to get instances of AppConfigFactory.
	 */
	AppConfigFactory(final String uid, final ConfigContext dfltConfigContext) {
		// Each factory owns its engine, so factories with different UIDs share no loaded data.
		mConfigEngine = new ConfigEngine();
		
    	mConfigFactory = new ConfigFactory<ConfigContext>(mConfigEngine);
    	mConfigFactory.setConfigCacheKeyBuilder(configCacheKeyBuilder);
    	mConfigFactory.setConfigHierarchyBuilder(configHierarchyBuilder);
		
    	// A null default context becomes NULL_CONFIG_CONTEXT, so later getAppConfig() calls never
    	// pass null down.
    	this.mDfltConfigContext = (dfltConfigContext != null) ? dfltConfigContext : ConfigContext.NULL_CONFIG_CONTEXT;
    	this.mRootConfigContext = mDfltConfigContext;
    	/*
    	 * Find the root ConfigContext for this configuration hierarchy.
    	 */
    	List<String> hierarchy = mDfltConfigContext.getHierarchy();
    	// Only a hierarchy of two or more levels yields a separate root: its first level. With [a,
    	// b] the root is the context for "a". Otherwise the default context is also the root.
    	if (hierarchy != null && hierarchy.size() > 1) {
    		String rootHierarchyLevel = hierarchy.get(0);
    		mRootConfigContext = ConfigContext.getContext(rootHierarchyLevel);
    	}
    	this.mUid = uid;
	}
	
	
	/**
	 * This factory's unique id.
	 * @return
	 */
	public String getUid() {
		return mUid;
	}
	
	
	/**
	 * The {@link ConfigEngine} that manages the memory map for this factory.
	 * @return
	 */
	public ConfigEngine getConfigEngine() {
		return mConfigEngine;
	}
	
	
	/**
	 * Expects the root context's hierarchy to hold at least one level; get(0) throws on an empty
	 * list.
	 */
	public String getRootLevel() {
		AppConfig rootAppConfig = getRootAppConfig();
		ConfigContext rootContext = rootAppConfig.getConfigContext();
		List<String> hierarchyPath = rootContext.getHierarchy();
		return hierarchyPath.get(0);
	}


	/**
	 * Gets the {@link AppConfig} for the root {@link ConfigContext}
	 * @return
	 */
	public AppConfig getRootAppConfig() {
		return getAppConfig(mRootConfigContext);
	}


	/**
	 * Gets the {@link AppConfig} associated with this {@link ConfigContext}.
	 * @return
	 */
	public AppConfig getAppConfig() {
		return getAppConfig(mDfltConfigContext);
	}


	/**
	 * Gets the {@link AppConfig} associated with this {@link ConfigContext}.
	 * @param configContext
	 * @return
	 */
	public AppConfig getAppConfig(final ConfigContext configContext) {
		return getAppConfig(configContext, DEFAULT_LOCALE);
	}
	
	
	/**
	 * Gets the {@link AppConfig} associated with this argument config and hierarchy level.
	 * @param parentAppConfig
	 * @param hierarchyLevel
	 * @return
	 */
	public AppConfig getAppConfig(final AppConfig parentAppConfig, final String hierarchyLevel) {
		return getAppConfig(parentAppConfig, hierarchyLevel, DEFAULT_LOCALE);
	}


	/**
	 * Gets the {@link AppConfig} associated with this {@link ConfigContext}.
	 * @param parentAppConfig
	 * @param hierarchyLevel
	 * @param locale
	 * @return
	 */
	public AppConfig getAppConfig(final AppConfig parentAppConfig, final String hierarchyLevel, final Locale locale) {
		// parentAppConfig must not be null. The new context is derived from the parent's context
		// plus hierarchyLevel.
		ConfigContext parentConfigContext = parentAppConfig.getConfigContext();
		/*
		 * Create a ConfigContext from the supplied parent configuration.
		 */
		ConfigContext context = ConfigContext.getContext(parentConfigContext, hierarchyLevel);
		return getAppConfig(context, locale);
	}
	
	
	/**
	 * Gets list of config values from the ConfigEngine associated with this factory. The return value generic
	 * type is provided by the caller. If a value is not of the type provided, that value is not
	 * returned. The name you provide is a config setting name/key found in some
	 * config context in the hierarchy of the group.
	 * @param cfgGroup
	 * @param name
	 * @param clazz
	 * @return
	 */
	public <T> List<T> getAppConfigsByName(final ConfigGroup cfgGroup, final String name, final Class<T> clazz) {
		
		// Null or blank arguments give an empty immutable list instead of an exception. Callers
		// must not add to it.
		if (cfgGroup == null || name == null || name.trim().length() <= 0 || clazz == null) {
			return Collections.emptyList();
		}
		
		final List<T> objects = new LinkedList<T>();
		final String cfgGroupName = cfgGroup.getGroupName();
		
		mConfigEngine.inspectAll(new ConfigInspectorSupport() {
			
			// Entries are kept only while the most recent begNode named the requested group. The
			// flag carries that match to the processEntry calls that follow.
			boolean mProcessFlag = false;
			
			@Override
			public void processEntry(final String key, final Object value) {
				if (!mProcessFlag) {
					return;
				}
				if (value == null) {
					return;
				}
				// isAssignableFrom also accepts subclasses of clazz. A value of another type under
				// the same key is skipped. One value per matching node can be collected, in
				// inspection order.
				if (name.equals(key) && clazz.isAssignableFrom(value.getClass())) {
					objects.add(clazz.cast(value));
				}
			}
			
			@Override
			public void begNode(final String hierarchyLevel, final Locale locale, final String groupName) {
				String methodSpec = CLASS_NAME 
						+ "$ConfigInspector.begNode(String hierarchyLevel, Locale, String groupName)";
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(methodSpec + ": " 
								+ "At hierarchyLevel=" + hierarchyLevel + "; searching for cfgGroupName=" + cfgGroupName
								+ "; comparing against groupName=" + groupName);
				}
				if (cfgGroupName.equals(groupName)) {
					mProcessFlag = true;
				}
				else {
					mProcessFlag = false;
				}
			}
		});
		return objects;
	}


	/**
	 * Gets the {@link AppConfig} associated with this {@link ConfigContext}.
	 * @param configContext
	 * @return
	 */
	private AppConfig getAppConfig(final ConfigContext configContext, final Locale locale) {
		String methodSpec = CLASS_NAME + ".getAppConfig(ConfigContext, Locale)";
		
		if (configContext == null) {
			throw new IllegalArgumentException(methodSpec + ": ConfigContext param cannot be null");
		}
		if (locale == null) {
			throw new IllegalArgumentException(methodSpec + ": Locale param cannot be null");
		}
		
		// A new AppConfig wrapper is made on every call. Because equality rests on the context,
		// repeated wrappers still compare equal.
		Config config = mConfigFactory.getConfig(configContext, locale);
		
		return toAppConfig(configContext, config, locale);
	}


	/**
	 * Helper that converts each {@link Config} to a corresponding {@link AppConfig}.
	 * @param configContext
	 * @param config
	 * @return
	 */
	private static AppConfig toAppConfig(final ConfigContext configContext,
			final Config config, final Locale locale) {
		return new AppConfig(configContext, config);
	}
}
