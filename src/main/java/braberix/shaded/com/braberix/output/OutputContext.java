package braberix.shaded.com.braberix.output;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.config.SimPropsConfig;
import braberix.shaded.com.braberix.context.ContextBase;
import braberix.shaded.com.braberix.context.SimAttribute;
import braberix.shaded.com.braberix.io.OutputSupplier;
import braberix.shaded.com.braberix.simulation.SimulationContext;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The context an output is rendered in. Its attributes fall back on those of the parent simulation
 * context, and it shares the parent's parameters. Built by {@link OutputContextBuilder}.
 */
public class OutputContext extends ContextBase {

    private static final Class<?> CLASS = OutputContext.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private final SimulationContext mParentContext;
    private final Object mOutput;
    private final AtomicBoolean mIsShutdown = new AtomicBoolean(false);

    OutputContext(SimulationContext parentContext, Object output) {
        super(parentContext.getParameters());
        mParentContext = parentContext;
        mOutput = output;
    }

    /**
     * Returns the value of the given key, or else the parent context's value of it.
     */
    @Override
    public Object get(Object key) {
        Object value = super.get(key);
        return (value != null) ? value : mParentContext.get(key);
    }

    /**
     * Returns the simulation context this output is rendered for.
     */
    public SimulationContext getParentContext() {
        return mParentContext;
    }

    /**
     * Returns the supplier of the output; it supplies the output only when asked for a type the
     * output is an instance of.
     */
    public OutputSupplier getOutputSupplier() {
        return new OutputSupplier() {
            @Override
            public <O> O getOutput(Class<O> type) {
                return type.isInstance(mOutput) ? type.cast(mOutput) : null;
            }
        };
    }

    /**
     * Returns the charset text is encoded with: the SimProps <code>simlet.charset</code>, else UTF-8.
     */
    public Charset getCharset() {
        String charset = SimPropsConfig.getValue(mParentContext.getAppConfig(), SimPropsConfig.PROP_SIMLET_CHARSET, null);
        return (charset != null) ? Charset.forName(charset) : StandardCharsets.UTF_8;
    }

    /**
     * Ends the output, once: closes it if the attribute <code>CLOSE_OUTPUT_ON_SHUTDOWN</code> is true,
     * otherwise flushes it. Failures are logged.
     */
    public void shutdown() {
        final String methodSpec = CLASS_NAME + ".shutdown()";
        if (!mIsShutdown.compareAndSet(false, true)) {
            return;
        }
        try {
            if (Boolean.TRUE.equals(get(SimAttribute.CLOSE_OUTPUT_ON_SHUTDOWN, Boolean.class))) {
                if (mOutput instanceof Closeable) {
                    ((Closeable) mOutput).close();
                }
            }
            else if (mOutput instanceof Flushable) {
                ((Flushable) mOutput).flush();
            }
        }
        catch (IOException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.error(methodSpec + ": " + e, e);
            }
            else {
                LOGGER.error(methodSpec + ": " + e);
            }
        }
    }
}
