package braberix.shaded.com.braberix.config;

/**
 * Interface for any object that uses an AppConfigFactory to read App.Config.Management config settings.
 *
 */
public interface AppConfigFactoryUser {
	
	/**
	 * Gets the AppConfigFactory for reading config settings from App.Config.Management.
	 * @return
	 */
	public AppConfigFactory getAppConfigFactory();
	
	/**
	 * Sets the AppConfigFactory for reading config settings from App.Config.Management.
	 */
	public void setAppConfigFactory(final AppConfigFactory appConfigFactory);

}
