package braberix.shaded.com.braberix.output;

import braberix.shaded.com.braberix.context.Context;

/**
 * A provider of a value rendered into an output, e.g. into a response or a callback request.
 */
public interface Placeholder {

    /**
     * Returns the value of this placeholder in the given context; may be null.
     *
     * @param ctx the context, e.g. an {@link OutputContext}
     */
    Object getValue(Context ctx);
}
