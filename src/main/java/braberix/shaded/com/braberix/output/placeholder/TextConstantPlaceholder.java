package braberix.shaded.com.braberix.output.placeholder;

import braberix.shaded.com.braberix.context.Context;

/**
 * A placeholder whose value is a constant text.
 */
public class TextConstantPlaceholder extends PlaceholderBase {

    private String mConstant = null;

    /**
     * Sets the constant text.
     */
    public void setConstant(String constant) {
        mConstant = constant;
    }

    @Override
    public Object getValue(Context ctx) {
        return mConstant;
    }
}
