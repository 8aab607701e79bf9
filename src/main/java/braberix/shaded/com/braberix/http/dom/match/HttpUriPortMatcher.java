package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpUriPortParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the port of the request URI, as text against the value by the match operation.
 */
public class HttpUriPortMatcher extends ParameterBasedTextMatcher {

    private final HttpUriPortParameter mParameter = new HttpUriPortParameter();

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
