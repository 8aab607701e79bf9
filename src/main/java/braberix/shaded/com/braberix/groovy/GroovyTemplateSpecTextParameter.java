package braberix.shaded.com.braberix.groovy;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.parms.ParameterBase;

/**
 * Parameter whose value is a text template rendered in the request's context, for example
 * <code>${who} (${agent})</code>.
 */
public class GroovyTemplateSpecTextParameter extends ParameterBase {

    private final GroovyTemplate mTemplate;

    /**
     * Creates the parameter from the template text.
     *
     * @param template the template text, or the Base64 of its UTF-8 bytes
     * @param isBase64Encoded whether the template is Base64 encoded
     */
    public GroovyTemplateSpecTextParameter(String template, boolean isBase64Encoded) {
        String text = isBase64Encoded ? Base64Utils.decode(template, "UTF-8") : template;
        mTemplate = GroovyTemplate.compile(text, null);
    }

    @Override
    protected Object doGetValue(Context context) {
        return mTemplate.render(context);
    }
}
