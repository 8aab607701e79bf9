package braberix.shaded.com.braberix.http.output.placeholder;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.groovy.GroovyTemplate;
import braberix.shaded.com.braberix.output.Placeholder;

/**
 * A placeholder whose value is a template, given Base64-encoded (UTF-8), rendered against the
 * context, e.g. <code>/notify/${orderId}</code>.
 */
public class Base64EncodedTemplatedPlaceholder implements Placeholder {

    private final GroovyTemplate mTemplate;
    private String mName = null;

    /**
     * Creates the placeholder of the given Base64 text.
     *
     * @param base64Utf8 the Base64 of the UTF-8 template text; null means no value
     */
    public Base64EncodedTemplatedPlaceholder(String base64Utf8) {
        String text = Base64Utils.decode(base64Utf8, "UTF-8");
        mTemplate = (text != null) ? GroovyTemplate.compile(text, null) : null;
    }

    /**
     * Sets the name of this placeholder.
     */
    public void setName(String name) {
        mName = name;
    }

    @Override
    public Object getValue(Context ctx) {
        return (mTemplate != null) ? mTemplate.render(ctx) : null;
    }
}
