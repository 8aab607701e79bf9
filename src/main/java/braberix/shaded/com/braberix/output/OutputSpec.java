package braberix.shaded.com.braberix.output;

import braberix.shaded.com.braberix.callback.CallbackSpec;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.delay.Delay;
import braberix.shaded.com.braberix.delay.FixedDelay;
import braberix.shaded.com.braberix.io.RandomAccessSource;
import braberix.shaded.com.braberix.match.Matcher;

import java.util.List;

/**
 * One response of a simlet: its raw output and placeholders, the condition under which it is
 * chosen, its delay, its callback and the name of its connection disruptor.
 */
public class OutputSpec {

    private RandomAccessSource mRawOutput = null;
    private List<?> mPlaceholders = null;
    private Matcher mOutputPredicate = null;
    private Delay mDelay = null;
    private CallbackSpec mCallbackSpec = null;
    private String mConnectionDisruptorName = null;
    private volatile Template mTemplate = null;

    /**
     * Sets the raw output of the response.
     */
    public void setRawOutput(RandomAccessSource rawOutput) {
        mRawOutput = rawOutput;
    }

    /**
     * Sets the fragments positioned in the raw output; null means none.
     */
    public void setPlaceholders(List<?> placeholders) {
        mPlaceholders = placeholders;
    }

    /**
     * Sets the condition under which this response is chosen; null means always.
     */
    public void setOutputPredicate(Matcher outputPredicate) {
        mOutputPredicate = outputPredicate;
    }

    /**
     * Returns the delay applied before rendering; never null.
     */
    public Delay getDelay() {
        return (mDelay != null) ? mDelay : FixedDelay.NONE;
    }

    /**
     * Sets the delay applied before rendering.
     */
    public void setDelay(Delay delay) {
        mDelay = delay;
    }

    /**
     * Returns the callback made after rendering; null means none.
     */
    public CallbackSpec getCallbackSpec() {
        return mCallbackSpec;
    }

    /**
     * Sets the callback made after rendering.
     */
    public void setCallbackSpec(CallbackSpec callbackSpec) {
        mCallbackSpec = callbackSpec;
    }

    /**
     * Returns the name of the (prototype) connection disruptor bean; null means none.
     */
    public String getConnectionDisruptorName() {
        return mConnectionDisruptorName;
    }

    /**
     * Sets the name of the connection disruptor bean.
     */
    public void setConnectionDisruptorName(String connectionDisruptorName) {
        mConnectionDisruptorName = connectionDisruptorName;
    }

    /**
     * Returns the template of the raw output and placeholders, built on first use.
     */
    public Template getTemplate() {
        Template template = mTemplate;
        if (template == null) {
            synchronized (this) {
                if (mTemplate == null) {
                    mTemplate = new Template(mRawOutput, mPlaceholders);
                }
                template = mTemplate;
            }
        }
        return template;
    }

    /**
     * Returns the renderer of the template.
     */
    public TemplateRenderer getTemplateRenderer() {
        return TemplateRenderer.INSTANCE;
    }

    /**
     * Returns a new output context builder: each rendering sets up its own.
     */
    public OutputContextBuilder getOutputContextBuilder() {
        return new OutputContextBuilder();
    }

    /**
     * Tells whether this response is chosen in the given context.
     */
    public boolean matches(Context ctx) {
        return (mOutputPredicate == null) || mOutputPredicate.match(ctx);
    }
}
