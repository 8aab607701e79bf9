package braberix.shaded.com.braberix.dsl.common;

/**
 * A {@link VariableResolver} that strips out the delimiters (by default '${' and '}') around a variable
 * and returns the variable itself unchanged.
 *
 */
public class DelimiterStripperVariableResolver extends VariableResolver {
    public static final VariableResolver DLFT_RESOLVER = new DelimiterStripperVariableResolver();


    /**
     * Default delimiters are '${' and '}'. DLFT_RESOLVER is a shared instance using them.
     */
    public DelimiterStripperVariableResolver() {
        this("${", "}");
    }

    public DelimiterStripperVariableResolver(String prefix, String suffix) {
        super(prefix, suffix);
    }


    @Override
    protected String doResolveVariable(String variableValue) {
        return variableValue;
    }

}
