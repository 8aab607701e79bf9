package braberix.shaded.com.apimastery.config;

import java.util.Locale;

/**
 * A support class that provides a no-op implementation of {@link ConfigInspector}.
 * To use, override and implement only the methods needed to extract data from A 
 * {@link Config} instance. 
 * 
 */
public class ConfigInspectorSupport implements ConfigInspector
{

	/**
	 * All three callbacks do nothing. A subclass overrides only the ones it needs and keeps silent
	 * defaults for the rest.
	 */
	@Override
	public void begNode(String name, Locale locale, String group)
	{
		// To be overridden as necessary by subclasses.
	}

	@Override
	public void processEntry(String key, Object value)
	{
		// To be overridden as necessary by subclasses.
	}

	@Override
	public void endNode()
	{
		// To be overridden as necessary by subclasses.
	}

}
