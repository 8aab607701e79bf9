package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpBodyParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the request body as text against the value by the match operation.
 */
public class HttpBodyMatcher extends ParameterBasedTextMatcher {

    private final HttpBodyParameter mParameter = new HttpBodyParameter();

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
