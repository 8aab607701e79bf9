package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigLoaderException;

import java.util.Locale;

/**
 * Resolves and reads the configuration resource for one hierarchy level; T is the content type,
 * which is byte[] for the loaders in this package.
 */
public interface ConfigResourceLoader<T> {
    /**
     * Each loader should resolve the location to the configuration resource and return
     * its content.
     *
     * @param level     index of the level in the configuration hierarchy
     * @param levelName level name assigned to given level, e.g. 'production'
     * @param locale    optional locale to add if there is a localized resource available
     * @param group     configuration group the resource belongs to
     * @return the content of the resource
     */
    T lookupResource(int level, String levelName, Locale locale,
                                   ConfigGroup group) throws ConfigLoaderException;
}
