package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.common.type.NumberOperator;
import braberix.shaded.com.braberix.common.type.UnaryFunction;
import braberix.shaded.com.braberix.context.Context;

/**
 * Parameter whose value is a function (the dependency) applied to the value of another parameter
 * already collected in the context, for example a date-time shifted by two hours.
 * The other parameter must be declared before this one, or be a default parameter.
 */
public class ParameterDependentParameter extends ParameterBase {

    private String mDependencyParameterName = null;
    private UnaryFunction<?, ?> mDependency = null;

    /**
     * Sets the name of the parameter this one depends on.
     */
    public void setDependencyParameterName(String dependencyParameterName) {
        mDependencyParameterName = dependencyParameterName;
    }

    /**
     * Sets the function applied to the other parameter's value.
     */
    public void setDependency(UnaryFunction<?, ?> dependency) {
        mDependency = dependency;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object doGetValue(Context context) {
        Object base = context.getParameters().get(mDependencyParameterName);
        if (base == null) {
            return null;
        }
        // Number operators such as RelativeDateTimeFunction take a Long, while the collected
        // value may be an Integer or another Number.
        if (mDependency instanceof NumberOperator && base instanceof Number) {
            base = ((Number) base).longValue();
        }
        return ((UnaryFunction<Object, Object>) mDependency).apply(base);
    }
}
