package braberix.shaded.com.braberix.output.placeholder;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.output.OutputContext;
import braberix.shaded.com.braberix.output.Template;
import braberix.shaded.com.braberix.output.TemplateRenderingException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A placeholder whose value is a parameter of the simlet. Without a value, the region keeps its raw
 * bytes, unless the parameter is required.
 */
public class ParameterPlaceholder extends PlaceholderBase {

    private static final String CLASS_NAME = ParameterPlaceholder.class.getName();

    private String mParameterName = null;
    private boolean mIsRequired = false;

    /**
     * Sets the name of the parameter.
     */
    public void setParameterName(String parameterName) {
        mParameterName = parameterName;
    }

    /**
     * Sets whether rendering fails when the parameter has no value.
     */
    public void setRequired(boolean isRequired) {
        mIsRequired = isRequired;
    }

    @Override
    public Object getValue(Context ctx) {
        return ctx.getParameters().get(mParameterName);
    }

    /**
     * Keeps the raw bytes of the region.
     *
     * @throws TemplateRenderingException if the parameter is required
     */
    @Override
    protected void renderNull(OutputContext ctx, Template template, OutputStream out) throws IOException {
        if (mIsRequired) {
            throw new TemplateRenderingException(CLASS_NAME + ".renderNull(OutputContext, Template, OutputStream)" + ": "
                    + "required parameter '" + mParameterName + "' has no value");
        }
        template.copyRawOutput(getOffset(), getLength(), out);
    }
}
