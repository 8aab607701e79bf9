package braberix.shaded.com.braberix.config;

import braberix.shaded.com.apimastery.config.Config;
import braberix.shaded.com.apimastery.config.ConfigGroup;

/**
 * Implements the {@link Config} interface for the user configuration layer.
 *
 */
public final class AppConfig implements Config {
	
	private static final String CLASS_NAME = AppConfig.class.getName();

	private ConfigContext mConfigContext = null;
	private Config mConfig = null;

	/**
	 * Constructor makes the mConfigContext member.
	 * @param configContext
	 */
	AppConfig(final ConfigContext configContext, final Config config) {
		String methodSpec = CLASS_NAME + ".AppConfig(ConfigContext)";
		if (configContext == null) {
			throw new IllegalArgumentException(methodSpec + ": the ConfigContext param cannot be null");
		}
		mConfigContext = configContext;
		
		if (config == null) {
			throw new IllegalArgumentException(methodSpec + ": the Config param cannot be null");
		}
		mConfig = config;
	}
	
	/**
	 * Returns the {@link ConfigContext} member associated with this {@link AppConfig}.
	 * @return
	 */
	public ConfigContext getConfigContext() {
		return mConfigContext;
	}

	/**
	 * Equality rests on the context alone. Two AppConfigs wrapping different Config objects but
	 * equal contexts compare equal and share a hash code.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		if (!(other instanceof AppConfig)) {
			return false;
		}
		final AppConfig otherAppConfig = (AppConfig)other;
		
		/*
		 * mConfigContext is set in the constructor and is never null.
		 */
		return this.mConfigContext.equals(otherAppConfig.mConfigContext);
	}
	
	
	/**
	 * The hash code for this AppConfig is derived from the mConfigContext hash code.
	 */
	@Override
	public int hashCode() {
		return mConfigContext.hashCode();
	}

	/**
	 * Every read and write below forwards unchanged to the wrapped Config, so defaults and lookup
	 * order are its own.
	 */
	@Override
	public boolean getBoolean(ConfigGroup cfgGroup, String key, boolean dflt) {
		return mConfig.getBoolean(cfgGroup, key, dflt);
	}

	@Override
	public double getDouble(ConfigGroup cfgGroup, String key, double dflt) {
		return mConfig.getDouble(cfgGroup, key, dflt);
	}

	@Override
	public int getInteger(ConfigGroup cfgGroup, String key, int dflt) {
		return mConfig.getInteger(cfgGroup, key, dflt);
	}

	@Override
	public long getLong(ConfigGroup cfgGroup, String key, long dflt) {
		return mConfig.getLong(cfgGroup, key, dflt);
	}

	@Override
	public String getString(ConfigGroup cfgGroup, String key) {
		return mConfig.getString(cfgGroup, key);
	}

	@Override
	public String getString(ConfigGroup cfgGroup, String key, String dflt) {
		return mConfig.getString(cfgGroup, key, dflt);
	}

	@Override
	public Object getObject(ConfigGroup cfgGroup, String key) {
		return mConfig.getObject(cfgGroup, key);
	}
	
	@Override
	public void setValue(final ConfigGroup cfgGroup, final String key, final Object value) {
		mConfig.setValue(cfgGroup, key, value);
	}
}
