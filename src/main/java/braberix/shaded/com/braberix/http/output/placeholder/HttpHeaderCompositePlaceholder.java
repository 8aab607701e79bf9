package braberix.shaded.com.braberix.http.output.placeholder;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.output.Placeholder;

/**
 * An HTTP header made of a name placeholder and a value placeholder; its value is
 * <code>Name: value</code>.
 */
public class HttpHeaderCompositePlaceholder implements Placeholder {

    private final Placeholder mName;
    private final Placeholder mValue;

    /**
     * Creates the header of the given name and value placeholders.
     */
    public HttpHeaderCompositePlaceholder(Placeholder name, Placeholder value) {
        mName = name;
        mValue = value;
    }

    /**
     * Returns the header name in the given context.
     */
    public String nameText(Context ctx) {
        return HttpRequestCompositePlaceholder.text(mName, ctx, "");
    }

    /**
     * Returns the header value in the given context; "" if none.
     */
    public String valueText(Context ctx) {
        return HttpRequestCompositePlaceholder.text(mValue, ctx, "");
    }

    @Override
    public Object getValue(Context ctx) {
        return nameText(ctx) + ": " + valueText(ctx);
    }
}
