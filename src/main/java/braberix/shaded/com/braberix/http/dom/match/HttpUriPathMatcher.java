package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpUriPathParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the path of the request URI against the value by the match operation.
 */
public class HttpUriPathMatcher extends ParameterBasedTextMatcher {

    private final HttpUriPathParameter mParameter = new HttpUriPathParameter();

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
