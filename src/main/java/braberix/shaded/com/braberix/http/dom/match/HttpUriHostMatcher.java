package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpUriHostParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the host of the request URI against the value by the match operation.
 */
public class HttpUriHostMatcher extends ParameterBasedTextMatcher {

    private final HttpUriHostParameter mParameter = new HttpUriHostParameter();

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
