package braberix.shaded.com.apimastery.config.resolver;

/**
 * Resolves every input to null. It holds no state, so the private constructor keeps to one shared
 * instance.
 */
public class NullStringValueResolver extends StringValueResolverBase {
    private static final NullStringValueResolver clInstance = 
        new NullStringValueResolver();
    
    /** 
     * Gets the singleton null string value resolver.
     *
     * @return the singleton null string value resolver
     */
    public static StringValueResolver getInstance() {
        return clInstance;
    }
    
    private NullStringValueResolver() {
    }
    
    @Override
    public String resolve(String strVal) {
        return null;
    }
    
}
