package braberix.shaded.com.braberix.parms.provider;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.parms.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Supplies the values of query keys, in order, from a list of parameters. The values are bound to
 * the <code>?</code> placeholders of a query in the same order.
 */
public class OrderedKeysFromParameters {

    private List<Parameter> mParameters = null;

    /**
     * Gets the parameters whose values are the keys.
     */
    public List<Parameter> getParameters() {
        return mParameters;
    }

    /**
     * Sets the parameters whose values are the keys.
     */
    public void setParameters(List<Parameter> parameters) {
        mParameters = parameters;
    }

    /**
     * Returns the value of each parameter in the specified context, in list order. A value that
     * is a row (a Map) of exactly one column is replaced by that column's value.
     * @param context the context the parameters are evaluated in
     * @return the key values; an element is null when its value is null
     */
    public List<Object> getKeyValues(Context context) {
        List<Object> values = new ArrayList<>();
        for (Parameter parameter : mParameters) {
            Object value = parameter.getValue(context);
            if (value instanceof Map && ((Map<?, ?>) value).size() == 1) {
                value = ((Map<?, ?>) value).values().iterator().next();
            }
            values.add(value);
        }
        return values;
    }
}
