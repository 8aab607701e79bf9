/*
 * Tests TemplateRenderer, which copies a template's raw bytes to the output and replaces each
 * fragment's region, given by offset and length, with what its placeholder renders. The output
 * context sits on a simulation context with a default app config, and parameters come from its
 * parameter map. Failures surface as TemplateRenderingException, with the underlying exception as
 * cause when there is one.
 */
package braberix.shaded.com.braberix.output;

import braberix.shaded.com.braberix.config.AppConfigInitializer;
import braberix.shaded.com.braberix.disruption.StopProcessingException;
import braberix.shaded.com.braberix.io.StringRandomAccessSource;
import braberix.shaded.com.braberix.output.placeholder.ParameterPlaceholder;
import braberix.shaded.com.braberix.output.placeholder.TextConstantPlaceholder;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.com.braberix.simulation.impl.SimulationContextBuilder;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TemplateRendererTest {

    /**
     * "____" at offsets 6 to 9 and "YY" at 14 to 15 are the regions the fragments cover.
     */
    private static final String RAW = "Hello ____, x=YY!";

    private static Fragment fragment(Fragment f, int offset, int length) {
        f.setOffset(offset);
        f.setLength(length);
        return f;
    }

    private static OutputContext outputContext(Object output) {
        SimulationContextBuilder simCtxBuilder = new SimulationContextBuilder();
        // init with two nulls supplies the default app config the simulation context needs.
        simCtxBuilder.setAppConfig(new AppConfigInitializer().init(null, null).getAppConfig());
        simCtxBuilder.setInput("in");
        simCtxBuilder.setOutput(output);
        SimulationContext simCtx = simCtxBuilder.build();
        OutputContextBuilder builder = new OutputContextBuilder();
        builder.setOutput(output);
        builder.setParentContext(simCtx);
        return builder.build();
    }

    @Test
    void copiesRawOutputAroundRenderedPlaceholders() {
        ParameterPlaceholder who = new ParameterPlaceholder();
        who.setParameterName("who");
        TextConstantPlaceholder x = new TextConstantPlaceholder();
        x.setConstant("42");
        // The fragments are listed out of offset order, yet each must land at its own offset.
        Template template = new Template(new StringRandomAccessSource(RAW),
                Arrays.asList(fragment(x, 14, 2), fragment(who, 6, 4)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputContext ctx = outputContext(out);
        TemplateRenderer.INSTANCE.render(ctx, template);
        // An optional parameter without a value keeps the raw bytes of its region.
        assertEquals("Hello ____, x=42!", out.toString(StandardCharsets.UTF_8));

        out.reset();
        // The 4-byte region becomes the 3-byte "Bob", so a replacement need not match its region's
        // length.
        ctx.getParameters().put("who", "Bob");
        TemplateRenderer.INSTANCE.render(ctx, template);
        assertEquals("Hello Bob, x=42!", out.toString(StandardCharsets.UTF_8));
    }

    @Test
    void failsWithTheCauseOfTheFailure() {
        ParameterPlaceholder who = new ParameterPlaceholder();
        who.setParameterName("who");
        // A required parameter with no value fails the rendering.
        who.setRequired(true);
        Template template = new Template(new StringRandomAccessSource(RAW), Arrays.asList(fragment(who, 6, 4)));
        TemplateRenderingException e = assertThrows(TemplateRenderingException.class,
                () -> TemplateRenderer.INSTANCE.render(outputContext(new ByteArrayOutputStream()), template));
        assertEquals(null, e.getCause());

        StopProcessingException stop = new StopProcessingException("disrupted");
        // This stream throws on its first byte. With null fragments only raw bytes are copied, so
        // the failure comes from the copy and becomes the cause.
        OutputStream stopped = new OutputStream() {
            @Override
            public void write(int b) throws StopProcessingException {
                throw stop;
            }
        };
        e = assertThrows(TemplateRenderingException.class,
                () -> TemplateRenderer.INSTANCE.render(outputContext(stopped), new Template(new StringRandomAccessSource(RAW), null)));
        assertSame(stop, e.getCause());

        // The first fragment covers offsets 0 to 6 and the second starts at 6, so the overlap is
        // rejected when the template is built.
        assertThrows(IllegalArgumentException.class, () -> new Template(new StringRandomAccessSource(RAW),
                Arrays.asList(fragment(new Fragment(), 0, 7), fragment(new Fragment(), 6, 1))));
    }
}
