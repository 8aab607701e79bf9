package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpUriFragmentParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the fragment of the request URI against the value by the match operation.
 */
public class HttpUriFragmentMatcher extends ParameterBasedTextMatcher {

    private final HttpUriFragmentParameter mParameter = new HttpUriFragmentParameter();

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
