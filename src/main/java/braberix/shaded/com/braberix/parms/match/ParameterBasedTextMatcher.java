package braberix.shaded.com.braberix.parms.match;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.match.TextMatchOp;
import braberix.shaded.com.braberix.match.TextValueOpMatcherBase;
import braberix.shaded.com.braberix.parms.Parameter;

/**
 * An expression matcher that performs a match by comparing a Parameter's value to a
 * simple value using a conditional operation. A match is performed based on the
 * semantics defined by this object's operation.
 */
public abstract class ParameterBasedTextMatcher extends TextValueOpMatcherBase {
    private static final Class<?> CLASS = ParameterBasedTextMatcher.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Creates a match expression with the EQUALS operation and no value.
     */
    protected ParameterBasedTextMatcher() {
        // Only the operation is defaulted. The comparison value stays unset until setValue is
        // called.
        this.setMatchOp(TextMatchOp.EQUALS);
    }

    /**
     * Creates a match expression with the specified operation and value.
     * @param op the matching operation
     * @param value the comparison value such that parameter value <operator> expr
     */
    protected ParameterBasedTextMatcher(TextMatchOp op, String value) {
        this.setMatchOp(op);
        this.setValue(value);
    }

    /**
     * Creates a match expression with the specified operation name and value.
     * @param operation the name of the matching operation
     * @param value the comparison value such that parameter value <operator> expr
     */
    protected ParameterBasedTextMatcher(String operation, String value) {
        this.setOperation(operation);
        this.setValue(value);
    }

    /**
     * Evaluates to the result of comparing the parameter's value to
     * this matcher's value using this matcher's operation.
     * @param context the context where the match is performed
     * @return true iff the parameter value matches this matcher's value expression.
     */
    @Override
    protected boolean doMatch(Context context) {
        final String cMethodName = CLASS_NAME +".doMatch(Context)";

        // These locals, including negate, feed only the log messages in this method.
        final boolean negate = getNegate();
        final TextMatchOp op = getMatchOp();
        final String cmpexpr = this.getValue();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(cMethodName +": "
                    + this.getClass().getSimpleName() +" evaluating \""
                    + ((negate)? " not " : "")
                    + op
                    + " '" + cmpexpr +"'\"...");
        }

        Object target = getParameterValue(context);
        // Non-string values are compared in their toString() form, e.g. Long 5 becomes "5". Null
        // stays null, so the operation decides how an absent value matches.
        String targetStr = (target instanceof String)? (String)target
                     : ((target != null)? target.toString() : null);
        boolean match = checkForMatch(targetStr);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(cMethodName +": "
                    + this.getClass().getSimpleName() +" evaluating \""
                    + ((negate)? " not " : "")
                    + op
                    + " '" + cmpexpr +"'\""
                    + " resulted in " + ((match)? "match" : "mismatch"));
        }
        return match;
    }

    /**
     * Returns the value of the parameter returned by getParameter(Context).
     * @param context the context object we're matching against
     */
    protected Object getParameterValue(Context context) {
        Object parmval = null;
        // A null parameter is allowed and gives a null target value instead of an exception.
        Parameter parm = getParameter(context);
        if (parm != null) {
            parmval = parm.getValue(context);
        }
        return parmval;
    }

    /**
     * Compares the specified target value to the value expression and condition operation
     * for this matcher to determine if they result in a match.
     * @param targetVal value of the target parameter; may be null
     * @return true iff the value expression for this matcher matches the target value.
     */
    protected boolean checkForMatch(String targetVal) {
        final String cMethodName = CLASS_NAME +".checkForMatch(String parameterValue)";

        // Get the match operation and ensure it's not null
        TextMatchOp matchop = getMatchOp();
        // Checked on every comparison because the operation can be set to null after construction.
        if (matchop == null) {
            throw new IllegalStateException(cMethodName +": "
                    +"match operation is null");
        }

        String cmpexpr = getValue();
        boolean match = matchop.match(targetVal, cmpexpr);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(cMethodName +": '"+ targetVal +"' "
                    + matchop.getName() +" '" + cmpexpr +"'"
                    + " evaluated to " + match);
        }
        return match;
    }

    /**
     * Supplies the target parameter, possibly chosen from the context. Returning null makes the
     * target value null.
     */
    protected abstract Parameter getParameter(Context context);
}
