package braberix.shaded.com.apimastery.config.resolver;

/**
 * A null result from resolve means the value could not be resolved, and
 * CompositePlaceholderResolver relies on that.
 */
public abstract class StringValueResolverBase implements StringValueResolver {

    protected StringValueResolverBase() {
    }

    /** 
     * Resolves the specified String based on the 
     * specific resolver implementation's behavior.
     *
     * @param strVal the String to be resolved
     * @return the resolvedValue String or <code>null</code>
     */
    @Override
    public abstract String resolve(String strVal);

}
