package braberix.shaded.com.braberix.parms.match;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.match.MatcherBase;
import braberix.shaded.com.braberix.parms.Parameter;

/**
 * Match succeeds iff the value of the parameter that is the target of the match
 * is present, i.e. if it's value is not null.
 */
public class ParameterValueExistenceChecker extends MatcherBase {
    private static final Class<?> CLASS = ParameterValueExistenceChecker.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /** The parameter whose value is checked to see if it exists. */
    private Parameter mParameter = null;

    /** Returns this matcher's parameter. */
    public Parameter getParameter() {
        return mParameter;
    }
    /** Sets this matcher's parameter. */
    public void setParameter(Parameter parameter) {
        mParameter = parameter;
    }

    /**
     * Returns null when no parameter is set, so doMatch then reports no match.
     */
    protected Object getParameterValue(Context context) {
        Object parmval = null;
        Parameter parm = getParameter();
        if (parm != null) {
            parmval = parm.getValue(context);
        }
        return parmval;
    }

    @Override
    protected boolean doMatch(Context context) {
        final String cMethodName = CLASS_NAME +".doMatch(Context)";
        // Only null counts as absent. An empty string or 0 still exists.
        boolean match = (getParameterValue(context) != null);
        if (LOGGER.isDebugEnabled()) {
            Parameter parm = getParameter();
            // "n/d" is a placeholder used only in the log message when no parameter is set.
            String parmName = (parm != null)? parm.getName() : "n/d";
            LOGGER.debug(cMethodName +": parameter with name='" + parmName +"' "
                +((match)? "exists" : "doesn't exist"));
        }
        return match;
    }
}
