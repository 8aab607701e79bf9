package braberix.shaded.com.braberix.parms.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.parms.Parameter;

/**
 * A parameter-based text matcher where the parameter that is the target of this
 * matcher is directly referenced inside this matcher.
 */
public class RefParameterTextMatcher extends ParameterBasedTextMatcher {

    /**
     * Null until set. With no parameter, the target value compared is null.
     */
    private Parameter mParameter = null;

    /**
     * Creates a match expression with no parameter.
     */
    public RefParameterTextMatcher() {
    }

    /**
     * Creates a match expression with the specified parameter.
     * @param parameter the parameter that's used to get the target value to compare
     */
    public RefParameterTextMatcher(Parameter parameter) {
        _setParameter(parameter);
    }

    /**
     * Returns the parameter that is the target of this matcher.
     */
    public Parameter getParameter() {
        return mParameter;
    }

    /**
     * Sets the parameter that is the target of this matcher.
     * @param parameter the parameter that is the target of this matcher.
     */
    public void setParameter(Parameter parameter) {
        _setParameter(parameter);
    }
    /**
     * The constructor calls this instead of setParameter, so overriding setParameter does not
     * affect construction.
     */
    public void _setParameter(Parameter parameter) {
        mParameter = parameter;
    }

    @Override
    protected Parameter getParameter(Context context) {
        // Ignores the context and always returns the same referenced parameter.
        return this.getParameter();
    }
}
