package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpUriSchemeParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the scheme of the request URI against the value by the match operation.
 */
public class HttpUriSchemeMatcher extends ParameterBasedTextMatcher {

    private final HttpUriSchemeParameter mParameter = new HttpUriSchemeParameter();

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
