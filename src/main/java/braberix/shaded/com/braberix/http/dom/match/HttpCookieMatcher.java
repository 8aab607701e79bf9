package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpCookieParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the value of a named request cookie against the value by the match operation.
 */
public class HttpCookieMatcher extends ParameterBasedTextMatcher {

    private final HttpCookieParameter mParameter = new HttpCookieParameter();

    /**
     * Sets the name of the cookie.
     */
    public void setCookieName(String cookieName) {
        mParameter.setCookieName(cookieName);
    }

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
