package braberix.shaded.com.braberix.config;

/**
 * Locates a specific AppConfigFactory instance by its UID. This class is instantiated with a UID
 * that is later used by {@link AbstractAppConfigFactory} to return the actual AppConfigFactory instance.
 *
 */
public class AppConfigFactoryLocator {

	private String mAppConfigFactoryUid = null;
	
	
	/**
	 * The UID is stored unchecked. A null or blank UID makes getAppConfigFactory throw
	 * IllegalArgumentException. An unregistered UID creates a new factory with the null context.
	 */
	public AppConfigFactoryLocator(final String uid) {
		/*
		 * The constructor is passed the factory UID. getAppConfigFactory() returns the actual
		 * AppConfigFactory instance supplied by AbstractAppConfigFactory for that UID.
		 */
		mAppConfigFactoryUid = uid;
	}
	
	
	/**
	 * Resolved on each call, so the locator never holds the factory itself.
	 */
	public AppConfigFactory getAppConfigFactory() {
		return AbstractAppConfigFactory.getAppConfigFactory(mAppConfigFactoryUid);
	}
}
