package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.tdm.ValueGenerator;

import java.util.List;

/**
 * Parameter whose value comes from a list: either the whole list, or the elements a selector picks
 * from it on each evaluation.
 */
public class ListElementsParameter extends ParameterBase {

    /** The whole list; null when a selector is used. */
    private final List<?> mValues;
    /** The selector of the elements; null when the whole list is the value. */
    private final ValueGenerator<?> mSelector;

    /**
     * Creates a parameter whose value is the specified list, with all its elements in order.
     * @param values the list
     */
    public ListElementsParameter(List<?> values) {
        mValues = values;
        mSelector = null;
    }

    /**
     * Creates a parameter whose value is what the specified selector picks (for example a
     * <code>ListElementsSelector</code>): one element, a list of several, or null when there is
     * nothing to pick.
     * @param selector the selector of the elements
     */
    public ListElementsParameter(ValueGenerator<?> selector) {
        mValues = null;
        mSelector = selector;
    }

    @Override
    protected Object doGetValue(Context context) {
        return (mSelector != null) ? mSelector.generateValue() : mValues;
    }
}
