package braberix.shaded.com.braberix.output;

import java.io.OutputStream;

/**
 * Renders a {@link Template} to the output of an {@link OutputContext}: the raw output is copied,
 * and each fragment renders its own region.
 */
public class TemplateRenderer {

    private static final String CLASS_NAME = TemplateRenderer.class.getName();

    /**
     * The renderer; it holds no state.
     */
    public static final TemplateRenderer INSTANCE = new TemplateRenderer();

    private TemplateRenderer() {
    }

    /**
     * Renders the template to the context's output stream and flushes it.
     *
     * @param ctx the output context
     * @param template the template
     * @throws TemplateRenderingException if rendering fails; any other failure is its direct cause
     */
    public void render(OutputContext ctx, Template template) throws TemplateRenderingException {
        final String methodSpec = CLASS_NAME + ".render(OutputContext, Template)";
        OutputStream out = ctx.getOutputSupplier().getOutput(OutputStream.class);
        if (out == null) {
            throw new TemplateRenderingException(methodSpec + ": " + "the output is no OutputStream");
        }
        try {
            long pos = 0;
            for (Fragment fragment : template.getPlaceholders()) {
                template.copyRawOutput(pos, fragment.getOffset() - pos, out);
                fragment.render(ctx, template, out);
                pos = (fragment.getLength() == -1) ? template.getRawOutputLength() : fragment.getOffset() + fragment.getLength();
            }
            template.copyRawOutput(pos, -1, out);
            out.flush();
        }
        catch (TemplateRenderingException e) {
            throw e;
        }
        catch (Exception e) {
            // Kept as the direct cause: a StopProcessingException cause means the output was stopped
            // on purpose.
            throw new TemplateRenderingException(methodSpec + ": " + e, e);
        }
    }
}
