package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpUriParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the request target as received (path and query) against the value by the match operation.
 */
public class HttpUriMatcher extends ParameterBasedTextMatcher {

    private final HttpUriParameter mParameter = new HttpUriParameter();

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
