package braberix.shaded.com.apimastery.config.resolver;

/**
 * A simple strategy interface for resolving a String value.
 */    
public interface StringValueResolver {
    
    /**
     * Resolve the given String value, for example parsing placeholders.
     * @param strValue original String value
     * @return the resolved value  
     */
    String resolve(String strValue);
}
