package braberix.shaded.com.braberix.groovy;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.parms.FileParameterBase;

/**
 * File parameter whose path is a text template rendered in the request's context, for example
 * <code>${_sim.path}/data/${orderId}.json</code>. A blank path gives a null value.
 */
public class GroovyTemplateSpecFileParameter extends FileParameterBase {

    private final GroovyTemplate mPathTemplate;

    /**
     * Creates the parameter from the path template.
     *
     * @param pathPattern the path template, or the Base64 of its UTF-8 bytes
     * @param isBase64Encoded whether the path template is Base64 encoded
     */
    public GroovyTemplateSpecFileParameter(String pathPattern, boolean isBase64Encoded) {
        String text = isBase64Encoded ? Base64Utils.decode(pathPattern, "UTF-8") : pathPattern;
        mPathTemplate = GroovyTemplate.compile(text, null);
    }

    @Override
    protected String getFileSpec(Context context) {
        String spec = mPathTemplate.render(context);
        return spec.trim().isEmpty() ? null : spec;
    }
}
