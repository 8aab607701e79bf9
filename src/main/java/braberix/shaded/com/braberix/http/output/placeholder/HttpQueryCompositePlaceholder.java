package braberix.shaded.com.braberix.http.output.placeholder;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.output.Placeholder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A URI query parameter made of a name placeholder and a value placeholder; its value is the
 * URL-encoded <code>name=value</code>, or the name alone when there is no value.
 */
public class HttpQueryCompositePlaceholder implements Placeholder {

    private final Placeholder mName;
    private final Placeholder mValue;

    /**
     * Creates the query parameter of the given name and value placeholders.
     */
    public HttpQueryCompositePlaceholder(Placeholder name, Placeholder value) {
        mName = name;
        mValue = value;
    }

    @Override
    public Object getValue(Context ctx) {
        String name = URLEncoder.encode(HttpRequestCompositePlaceholder.text(mName, ctx, ""), StandardCharsets.UTF_8);
        String value = HttpRequestCompositePlaceholder.text(mValue, ctx, null);
        return (value == null) ? name : name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
