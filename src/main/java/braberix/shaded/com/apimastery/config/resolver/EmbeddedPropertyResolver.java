/*
 * Resolves "group:key" names against a ConfigEngine, seen through a fixed slice of hierarchy
 * levels and one locale. The constructor copies the leading levels into an unmodifiable list and
 * wraps it with the locale in an anonymous ConfigHierarchy. The inherited resolve splits each name
 * at the delimiter and passes the two halves to resolveEmbeddedProperty. That method looks the
 * group up in the ConfigGroup registry and asks the engine for the key's value as a string.
 */
package braberix.shaded.com.apimastery.config.resolver;

import braberix.shaded.com.apimastery.config.ConfigEngine;
import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigHierarchy;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EmbeddedPropertyResolver extends EmbeddedPropertyResolverBase {

    private static final Class<?> CLASS = EmbeddedPropertyResolver.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private ConfigEngine mConfigEngine = null;
    private ConfigHierarchy mConfigHierarchy = null;

    public EmbeddedPropertyResolver(
        final ConfigEngine configEngine,
        final List<String> hierarchyLevels,
        final int idxLastLevel,
        final Locale localeToUse) {
        mConfigEngine = configEngine;
        // Takes entries 0 through idxLastLevel inclusive, so 2 takes the first
        // three. The list must hold at least that many, or get() throws IndexOutOfBoundsException.
        final List<String> subHierarchyLevels = new ArrayList<>(idxLastLevel + 1);
        for (int i = 0; i <= idxLastLevel; i++) {
            subHierarchyLevels.add(hierarchyLevels.get(i));
        }
        // Wrapping the copy means the list returned by getHierarchy cannot be changed through it,
        // so every lookup sees the same levels.
        final List<String> unmodifiableSubHierarchyLevels = Collections.unmodifiableList(subHierarchyLevels);
        mConfigHierarchy = new ConfigHierarchy() {
            @Override
            public List<String> getHierarchy(ConfigGroup configGroup) {
                return (unmodifiableSubHierarchyLevels);
            }
            @Override
            public Locale getLocale() {
                return (localeToUse);
            }
        };
    }

    @Override
    protected String resolveEmbeddedProperty(String configGroupName, String propKey) {
        final String METHOD_NAME = CLASS_NAME + ".resolveEmbeddedProperty(String groupName, String propKey)";
        ConfigHierarchy configHierarchy = mConfigHierarchy;
        String propVal = null;
        ConfigGroup configGroup = 
            ConfigGroup.getConfigGroupRegistry().valueOf(configGroupName);
        // An unknown group name ends the lookup with null, which a CompositePlaceholderResolver
        // treats as an unresolved choice before moving on to the next one.
        if (configGroup == null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(METHOD_NAME + ": " +
                    "no configGroup found for groupName=" + configGroupName + ". returning " + propVal);
            }
            return (propVal);
        }
        Object value = mConfigEngine.getValue(configHierarchy, configGroup, propKey, null);
        // A non-string value is turned into text, so an Integer 8080 becomes "8080"; a null value
        // stays null.
        propVal = (value == null) ? null : String.valueOf(value);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(METHOD_NAME + ": " +
                "propKey='" + propKey + "' in configGroup='" +
                configGroupName + "; resolved to value='" + propVal + "'");
        }
        return (propVal);
    }

}
