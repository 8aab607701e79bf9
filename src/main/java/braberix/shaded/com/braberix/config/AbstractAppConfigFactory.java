/*
 * Keeps a static registry that maps UIDs to AppConfigFactory instances, creating each factory on
 * its first lookup and returning that same instance afterwards; genAppConfigFactoryUid supplies
 * random UUID strings to use as keys.
 */
package braberix.shaded.com.braberix.config;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AbstractAppConfigFactory {
	
	private static final Class<?> CLASS = AbstractAppConfigFactory.class;
	private static final String CLASS_NAME = CLASS.getName();
	
	private static final Map<String, AppConfigFactory> clAppConfigFactoryRegistry = 
			new ConcurrentHashMap<String, AppConfigFactory>();
	
	
	public static synchronized AppConfigFactory getAppConfigFactory(String configFactoryUid) {
		return getAppConfigFactory(configFactoryUid, null);
	}
	
	/**
	 * The default context only takes effect when this call creates the factory; a later call with
	 * an existing UID returns the stored factory and ignores it.
	 */
	public static synchronized AppConfigFactory getAppConfigFactory(String configFactoryUid, ConfigContext dfltConfigContext) {
		String methodSpec = CLASS_NAME + ".getAppConfigFactory(String configFactoryUid, ConfigContext dfltConfigContext)";
		if (configFactoryUid == null || configFactoryUid.trim().isEmpty()) {
			String errMsg = methodSpec + ": " 
					+ "configFactory UID is null";
			throw new IllegalArgumentException(errMsg);
		}

		AppConfigFactory configFactory = clAppConfigFactoryRegistry.get(configFactoryUid);
		// The check and put run under the class-level lock, so two callers cannot create separate
		// factories for one UID.
		if (configFactory == null) {
			configFactory = new AppConfigFactory(configFactoryUid, dfltConfigContext);
			clAppConfigFactoryRegistry.put(configFactoryUid, configFactory);
		}
		
		return configFactory;
	}
	
	
	/**
	 * Generates a new unique id for an AppConfigFactory instance.
	 * @return
	 */
	public static String genAppConfigFactoryUid() {
		return UUID.randomUUID().toString();
	}

}
