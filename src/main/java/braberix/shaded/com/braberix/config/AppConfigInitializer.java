package braberix.shaded.com.braberix.config;

import braberix.shaded.com.apimastery.config.ConfigEngine;
import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigInspectorSupport;
import braberix.shaded.com.apimastery.config.FileConfigResource;
import braberix.shaded.com.apimastery.config.PropsOnSysClasspathConfigNodeLoader;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.org.springframework.beans.factory.support.BeanDefinitionRegistry;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is responsible for managing the startup sequence for the App.Config.Management
 * infrastructure: setting up the config hierarchy and the AppConfigFactory, initializing the
 * config classes listed in the config classes resource file, and priming the config data
 * read from the file system into memory.
 */
public class AppConfigInitializer {
	
	private static final Class<?> CLASS = AppConfigInitializer.class;
	private static final String CLASS_NAME = CLASS.getName();
	private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);
	private static final String INIT_METHOD_SPEC = CLASS_NAME + ".init";
	
	private boolean mIsInitialized = false;
	
	private String mRootConfigDir = "";
	
	/**
	 * Locales for which the config data is primed.
	 */
	private static Locale[] clSupportedLocales = new Locale[] {AppConfigFactory.DEFAULT_LOCALE};
	
	
	/**
	 * Config hierarchy directories provided in init.
	 */
	private String[] mBaseConfigDirs = null;
	
	/**
	 * Maps config hierarchy levels to their folders.
	 */
	private Map<String, String> mHierarchyLevelToFolderMap = Collections.<String,String>emptyMap();
	/**
	 * Maps a hierarchy level to its folder. The two named levels resolve beneath the factory's
	 * root level, so this must not be called before init has set mAppConfigFactory. Any other
	 * level comes from the map, and an unknown level gives null.
	 */
	private final ConfigLevelToFolderStrategy mCfgLevelToFolderStrategy = new ConfigLevelToFolderStrategy() {
		
		@Override
		public String getFolder(final int cfgLevelIdx, final String cfgLevel) {
			/*
			 * The 404 and proxy-connect levels are resolved as folders beneath the root level.
			 */
			if ("braberix-simlet-404".equals(cfgLevel)) {
				String rootDir = mAppConfigFactory.getRootLevel();
				return (new File(rootDir, "braberix-simlet-404")).toString();
			}
			else if ("braberix-proxy-connect".equals(cfgLevel)) {
				String rootDir = mAppConfigFactory.getRootLevel();
				return (new File(rootDir, "braberix-proxy-connect")).toString();
			}
			return mHierarchyLevelToFolderMap.get(cfgLevel);
		}
	};
	
	
	/**
	 * The AppConfigFactory created by init.
	 */
	private AppConfigFactory mAppConfigFactory = null;
	
	
	/**
	 * Name and extension of the config classes resource file.
	 */
	private static final String CONFIG_CLASSES_FILE_NAME = "config_classes";
	private static final String CONFIG_CLASSES_FILE_EXT = "properties";
	
	
	public AppConfigInitializer() {
		super();
	}
	
	
	/**
	 * Initializes the application/configuration framework.
	 * @param rootConfigDirStr - full path to the root of the configuration files
	 * @param baseConfigDirStrs - comma-separated list of directory names of folders beneath the <code>rootConfigDirStr</code>
	 * @return the AppConfigFactory for doing per-LEVEL lookups.
	 */
	public AppConfigFactory init(final String rootConfigDirStr, final String baseConfigDirStrs) {
		
		final String methodSpec = CLASS_NAME + ".init(String rootConfigDir, String configDirs)";

		// A repeat call returns the first factory and ignores its own arguments.
		if (this.mIsInitialized) {
			/* 
			 * Repeat initialization is NOT allowed; return the AppConfigFactory created during the original
			 * initialization.
			 */
			return mAppConfigFactory;
		}
				
		/* 
		 * Special case: no root config dir supplied.
		 */
		if (rootConfigDirStr == null) {

			/* 
			 * Return AppConfigFactory for the empty context; no config files will be 
			 * looked up on the file system.
			 */
			ConfigContext configCtx = ConfigContext.getContext("");
			
			/* 
			 * Make sure SimPropsConfig has been initialized, with "" as the root folder.
			 */
			SimPropsConfig.init("", mCfgLevelToFolderStrategy);

			String appFactoryUid = AbstractAppConfigFactory.genAppConfigFactoryUid();
			mAppConfigFactory = AbstractAppConfigFactory.getAppConfigFactory(appFactoryUid, configCtx);
			// Marked initialized so that repeat calls return this same factory.
			this.mIsInitialized = true;
			return mAppConfigFactory;
		}	
		
		/*
		 * Initialize the root configuration file resource.
		 */
		mRootConfigDir = AppConfigInitializer.initConfigFileResourceRoot(rootConfigDirStr);
		if (mRootConfigDir == null) {
			throw new IllegalArgumentException(methodSpec + ": " 
					+ "failed to initialize the configuration file resource root folder=[" + rootConfigDirStr + "]");
		}
		
		// Split on commas without trimming, so "a, b" yields "a" and " b". An empty string yields
		// the single level "".
		mBaseConfigDirs = (baseConfigDirStrs != null) ? baseConfigDirStrs.split(",") : null;
		
		/*
		 * Assemble config dir hierarchy levels to be used for looking up the config settings to initialize
		 * the configuration classes, to derive the map of config-hierarchy-level-to-folder, and to initialize 
		 * the AppConfigFactory instance for the BrabeRix.
		 */
		Map<String, String> hierarchyLvlToFolderMap = new HashMap<String, String>();
		// Level order is the base dirs as given, then the root dir last.
		List<String> cfgHierarchyLvls = new ArrayList<String>(1);
		
		if (mBaseConfigDirs != null) {
			for (int i=0; i<mBaseConfigDirs.length; i++) {
				String baseCfgLocation = mBaseConfigDirs[i];
				if (baseCfgLocation != null) {
					hierarchyLvlToFolderMap.put(baseCfgLocation, baseCfgLocation);
					cfgHierarchyLvls.add(baseCfgLocation);
				}
			}
		}
		
		/* 
		 * Add the root directory as the final config hierarchy level/dir.
		 */
		cfgHierarchyLvls.add(rootConfigDirStr);
		
		// Each level maps to a folder of the same name.
		hierarchyLvlToFolderMap.put(rootConfigDirStr, rootConfigDirStr);
			
		mHierarchyLevelToFolderMap = Collections.<String, String>unmodifiableMap(hierarchyLvlToFolderMap);
		
		/*
		 * Create the root/dflt ConfigContext for the AppConfigFactory instance managed by the
		 * AbstractAppConfigFactory.
		 */
		ConfigContext dfltConfigCtx = null;
		// With base dirs "a,b" and root "/sim", mBaseConfigDirs becomes [a, b, /sim]. Without base
		// dirs the default context stays null, the factory uses NULL_CONFIG_CONTEXT, and
		// mBaseConfigDirs stays null.
		if (mBaseConfigDirs != null) {
			mBaseConfigDirs = cfgHierarchyLvls.toArray(new String[cfgHierarchyLvls.size()]);

			dfltConfigCtx = ConfigContext.getContext(mBaseConfigDirs);
		}

		/* 
		 * Initialize our state.
		 */
		this.mIsInitialized = true;
		
		/* 
		 * Make sure SimPropsConfig has been initialized...
		 */
		SimPropsConfig.init(mRootConfigDir, mCfgLevelToFolderStrategy);
		
		/* 
		 * Get an AppConfigFactory instance with a UID that's managed by AbstractAppConfigFactory.
		 */
		String appFactoryUid = AbstractAppConfigFactory.genAppConfigFactoryUid();
		// With base dirs, the factory's root context is the first base dir, not the root config
		// dir.
		mAppConfigFactory = AbstractAppConfigFactory.getAppConfigFactory(appFactoryUid, dfltConfigCtx);
		
		// All the settings below are written at the root context's level.
		AppConfig rootAppConfig = mAppConfigFactory.getRootAppConfig();

		/*
		 * Set the params from the config hierarchy onto SimPropsConfig config settings.
		 */
		SimPropsConfig.setValue(rootAppConfig, "braberix.config.paths", baseConfigDirStrs);
		SimPropsConfig.setValue(rootAppConfig, "braberix.simlets.path", rootConfigDirStr);

		/*
		 * Expose the configfactory UID with SimPropsConfig config settings.
		 */
		SimPropsConfig.setValue(rootAppConfig, "braberix.configfactory.id", appFactoryUid);
		
		/*
		 * Set the simulator path to the parent of the root config folder.
		 */
		SimPropsConfig.setValue(rootAppConfig, "braberix.sim.path", (new File(mRootConfigDir)).getAbsoluteFile().getParent());
		
		/*
		 * Expose the config hierarchy levels.
		 */
		SimPropsConfig.setValue(rootAppConfig, "braberix.config.hierarchy", mBaseConfigDirs);
		
		/*
		 * Discover the config group classes that we know about for config groups.
		 */
		this.discoverConfigGroups();
		
		/*
		 * Display the number of config groups and a list of the actual config groups discovered.
		 * Done only at DEBUG level.
		 */
		this.debugInitializedConfigGroups();

		return mAppConfigFactory;
	}

	
	/**
	 * Resolves the root config folder: an existing directory, the file part of a URL that points to
	 * a directory, or the given string otherwise.
	 * @param rootConfigDirStr
	 * @return
	 */
	private static String initConfigFileResourceRoot(String rootConfigDirStr) {
		String methodSpec = CLASS_NAME + ".initConfigFileResourceRoot(String rootConfigDir)";
		
		if (rootConfigDirStr == null) {
			return null;
		}
		
		/* 
		 * Validate that the specified rootConfig folders exist either relative to the current working directory, 
		 * or is an absolute location on this machine.
		 */
		File rootDir = new File(rootConfigDirStr);
		// Resolution order: an existing directory; a URL whose file part is a directory; a "jar:"
		// URL returned as given. Otherwise the input is returned unchanged, so a missing folder is
		// not an error here.
		if (!rootDir.isDirectory()) {
			/*
			 * Support the case where DIR is the file component of a user-specified URL.
			 */
			try {
				// For example, "file:/opt/sim" gives the file part "/opt/sim".
				URL rootUrl = new URL(rootConfigDirStr);
				String rootUrlFile = rootUrl.getFile();
				File rootUrlDir = new File(rootUrlFile);
				if (rootUrlDir.isDirectory()) {
					return rootUrlDir.getPath();
				}
				if (rootConfigDirStr.startsWith("jar:")) {
					/*
					 * Support JAR files; for now just return the URL as given.
					 */
					return rootConfigDirStr;
				}
			} catch (MalformedURLException e) {
				/*
				 * Not a URL; ignore.
				 */
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.warn(methodSpec + ": " 
						+ "the configuration root folder '" + rootConfigDirStr 
						+ "' not found");
			}
			return rootConfigDirStr;
		}
		/*
		 * Return the path of the directory to the client...
		 */
		return rootDir.getPath();
	}

	/**
	 * Discovers the config classes listed in the config classes resource file and calls their
	 * static init methods.
	 */
	private void discoverConfigGroups() {
		discoverConfigGroupsPerConfigFile();
	}
	
	
	private void debugInitializedConfigGroups() {
		String methodSpec = CLASS_NAME + ".debugInitializedConfigGroups()";
		if (!LOGGER.isDebugEnabled()) {
			return;
		}
		StringBuilder cfgGroupsStr = new StringBuilder();
		cfgGroupsStr.append("Discovered ").append(ConfigGroup.getConfigGroupRegistry().count()).append(" config groups:")
				.append("\n");
		
		for (Iterator<?> iterator = ConfigGroup.getConfigGroupRegistry().iterator(); iterator.hasNext();) {
			ConfigGroup cfgGroup = (ConfigGroup) iterator.next();
			cfgGroupsStr.append(cfgGroup.getGroupName()).append("\n");
		}
		LOGGER.debug(methodSpec + ": " 
				+ cfgGroupsStr.toString());	
	}
	
	
	/**
	 * Gets the configuration file location for the framework. If you call this method before
	 * {@link #init(String, String)} then this method will throw an exception.
	 * @return
	 */
	private String getConfigFileResourceRoot() {
		// Throws IllegalStateException if called before init.
		if (!this.mIsInitialized) {
			processNotInitializedError(".getConfigFileResourceRoot()");
		}
		return mRootConfigDir;
	}
	
	
	/**
	 * Reads the 'config_classes' resource file and calls the static init method of each config class
	 * listed there, in key order. An init taking the root config folder and the
	 * {@link ConfigLevelToFolderStrategy} is preferred over a no-argument init.
	 * 
	 * @return the number of config classes found
	 */
	private int discoverConfigGroupsPerConfigFile() {
		
		final String methodSpec = CLASS_NAME + ".discoverConfigGroupsPerConfigFile()";
		
		PropsOnSysClasspathConfigNodeLoader configLoader = new PropsOnSysClasspathConfigNodeLoader();
		// Reads config_classes.properties through the classpath loader.
		FileConfigResource resource = new FileConfigResource(CONFIG_CLASSES_FILE_NAME, CONFIG_CLASSES_FILE_EXT, false, configLoader);
		
		ConfigGroup cfgGroup = new ConfigGroup("config-groups", resource) {};		
		
		Locale locale = null;
		final String resourceName = resource.getResourceName(locale);
		
		final ConfigEngine configEngine = mAppConfigFactory.getConfigEngine();
		/*
		 * Load the specified resource file.
		 */
		configEngine.getValue("", locale,
				cfgGroup, "blah-key", null);
		
		// TreeMap runs init calls in String key order, so key "10" comes before "2".
		final TreeMap<String, String> sortedConfigClasses = new TreeMap<String, String>();
		
		configEngine.inspect("", locale,
				cfgGroup, new ConfigInspectorSupport() {
			@Override
			public void processEntry(final String key, final Object entry) {
				// Only String entries are treated as class names.
				if (entry instanceof String) {
					sortedConfigClasses.put(key, (String)entry);
				}
			}
		});
		
		
		/*
		 * Call init() on the config classes.
		 */
		int configClassesLoaded = 0;
		
		Class<?>[] initMethodParamTypes = new Class<?> [] {String.class, ConfigLevelToFolderStrategy.class};
		
		String cfgRoot = getConfigFileResourceRoot();
		Object[] initMethodParams = new Object[] {cfgRoot, mCfgLevelToFolderStrategy};
		
		for (String configClassKey : sortedConfigClasses.keySet()) {
			String entry = sortedConfigClasses.get(configClassKey);
			try {
				Class<?> configClass = Class.forName(entry);
				
					Method initMethod = null;
					Object[] initParams = null;
					try {
						/* 
						 * Call with parameters...otherwise, call without parameters...
						 */
						initMethod = configClass.getMethod("init", initMethodParamTypes);
						initParams = initMethodParams;
					} catch (NoSuchMethodException e) {
						/* 
						 * Not found, try again with no parameters...
						 */
						try {
							initMethod = configClass.getMethod("init", (Class[])null);
							initParams = null; //no parameters
						} catch (NoSuchMethodException | SecurityException e1) {
							e.printStackTrace();
							// No init method to call: the class is skipped and not counted.
							continue;
						}
					} catch (SecurityException e) {
						e.printStackTrace();
						continue;
					}
					
					
					try {
						initMethod.invoke(null, initParams);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				// Counted once the class and its init method are found, whether or not the call succeeded.
				configClassesLoaded++;
				
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(methodSpec + ": " 
							+ "loaded class=" + entry + " defined in " + resourceName);
				}
				
			} catch (ClassNotFoundException e) {
				// The class is not on the classpath; warn and continue.
				String errMsg = CLASS_NAME + methodSpec + ": " 
						+ "class=" + entry + " defined in " + resourceName + " not found";
				
				if (LOGGER.isWarnEnabled()) {
					LOGGER.warn(errMsg);
				}
			}
		}
		return configClassesLoaded;
	}

	private void processNotInitializedError(final String methodSpec) {
		throw new IllegalStateException(methodSpec + ": " 
				+ "App.Config.Management Framework not initialized!" + " Call " + INIT_METHOD_SPEC
				+ " first at startup.");
	}



	/**
	 * Logs the contents of the config engine at debug level.
	 */
	public void debugConfigData() {
		// Requires init first; before then mAppConfigFactory is null.
		final ConfigEngine configEngine = mAppConfigFactory.getConfigEngine();
		this.debugConfigData(configEngine);
	}
	
	
	private void debugConfigData(final ConfigEngine configEngine) {
		
		if (LOGGER.isDebugEnabled()) {
			configEngine.inspectAll(new ConfigInspectorSupport() {
				@Override
				public void processEntry(final String key, final Object entry) {
					String methodSpec = CLASS_NAME + "$ConfigInspector.processEntry(key,value)";
					String beanDefNames = "";
					if (entry instanceof BeanDefinitionRegistry) {
						beanDefNames = Arrays.toString(((BeanDefinitionRegistry)entry).getBeanDefinitionNames());
						LOGGER.debug(methodSpec + ": " 
								+ "key=" + key + "; value=" + entry + "; beansNames=" + beanDefNames);					
					}
					else {
						LOGGER.debug(methodSpec + ": " 
								+ "key=" + key + "; value=" + entry);
					}
				}
				
				@Override
				public void endNode() {
					String methodSpec = CLASS_NAME + "$ConfigInspector.endNode()";
					LOGGER.debug(methodSpec);					
				}
				
				@Override
				public void begNode(final String hierarchyLevel, final Locale locale, 
						final String groupName) {
					String methodSpec = CLASS_NAME + "$ConfigInspector.begNode(String hierarchyLevel, Locale, String groupName)";
					LOGGER.debug(methodSpec + ": "
							+ "groupName=" + groupName + "; hierarchyLevel=" + hierarchyLevel);
				}
			});
		}
	}

	
	/**
	 * Loads the config resources in the directory tree under the root config folder into the
	 * config engine, skipping a default set of directory branches.
	 */
	public void primeConfigData() {

		String methodSpec = CLASS_NAME + ".primeConfigData()";

		if (!this.mIsInitialized) {
			processNotInitializedError(methodSpec);
		}
		
		/*
		 * Get the root directory from which to prime the configuration data cache.
		 */
		final String rootDirStr = getConfigFileResourceRoot();
		
		ConfigEngine configEngine = mAppConfigFactory.getConfigEngine();
		
		/*
		 * Instantiate the AppConfigLoader.
		 */
		AppConfigLoader ldr = new AppConfigLoader(configEngine, rootDirStr);
		
		/*
		 * Configure the default set of config dirs to SKIP while traversing the directory tree.
		 */
		ldr.addDirectoryBranchToSkip("bin");
		ldr.addDirectoryBranchToSkip("config");
		ldr.addDirectoryBranchToSkip("lib");
		ldr.addDirectoryBranchToSkip("logs");
		ldr.addDirectoryBranchToSkip("scripts");

		/*
		 * Build the config hierarchy for the loaded data from the base config dirs.
		 */
		ldr.setConfigHierarchyBuilder(new PrimingConfigHierarchyBuilder(mBaseConfigDirs));
				
		/*
		 * Prime/load the configuration level settings into the configEngine.
		 */
		ldr.load(clSupportedLocales);
	}

}
