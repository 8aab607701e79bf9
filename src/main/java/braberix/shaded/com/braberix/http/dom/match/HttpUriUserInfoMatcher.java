package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpUriUserInfoParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the user info of the request URI against the value by the match operation.
 */
public class HttpUriUserInfoMatcher extends ParameterBasedTextMatcher {

    private final HttpUriUserInfoParameter mParameter = new HttpUriUserInfoParameter();

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
