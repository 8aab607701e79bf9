package braberix.shaded.com.braberix.output;

import braberix.shaded.com.braberix.simulation.SimulationContext;

/**
 * Builds an {@link OutputContext}; used once per rendering.
 */
public class OutputContextBuilder {

    private static final String CLASS_NAME = OutputContextBuilder.class.getName();

    private Object mOutput = null;
    private SimulationContext mParentContext = null;

    /**
     * Sets the output the context renders to, e.g. an <code>OutputStream</code>.
     */
    public void setOutput(Object output) {
        mOutput = output;
    }

    /**
     * Sets the simulation context the output is rendered for.
     */
    public void setParentContext(SimulationContext parentContext) {
        mParentContext = parentContext;
    }

    /**
     * Builds the output context.
     *
     * @throws TemplateRenderingException if the output or the parent context is not set
     */
    public OutputContext build() throws TemplateRenderingException {
        final String methodSpec = CLASS_NAME + ".build()";
        if (mOutput == null || mParentContext == null) {
            throw new TemplateRenderingException(methodSpec + ": " + "output=" + mOutput + ", parentContext=" + mParentContext);
        }
        return new OutputContext(mParentContext, mOutput);
    }
}
