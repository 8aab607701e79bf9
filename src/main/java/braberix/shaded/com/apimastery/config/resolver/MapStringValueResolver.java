package braberix.shaded.com.apimastery.config.resolver;

import java.util.Map;

/**
 * Derives property values from a Map instance.
 * <ul>
 * <li>groupAndKeyDelimiter: Not supported.</li>
 * </ul>
 * @see StringValueResolverBase
 */
public class MapStringValueResolver extends StringValueResolverBase {

    private Map<String, Object> mResolvingMap = null;

    public MapStringValueResolver(Map<String, Object> resolvingMap) {
        super();
        mResolvingMap = resolvingMap;
    }

    @Override
    public String resolve(String propKey) {
        String propVal = null;
        // A missing key and a key mapped to null both give null. Other values go through
        // String.valueOf, so Integer 8080 gives "8080".
        Object propObj = mResolvingMap.get(propKey);
        if (propObj != null) {
            propVal = String.valueOf(propObj);
        }
        return (propVal);
    }
}
