package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;

/**
 * Parameter whose value is the same constant on every evaluation.
 */
public class ConstantParameter extends ParameterBase {

    /** The value this parameter always returns. */
    private final Object mValue;

    /**
     * Creates a parameter that always returns the specified value.
     * @param value the constant value; may be of any type, or null
     */
    public ConstantParameter(Object value) {
        mValue = value;
    }

    @Override
    protected Object doGetValue(Context context) {
        return mValue;
    }
}
