package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpHeaderParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the first value of a named request header against the value by the match operation.
 */
public class HttpHeaderMatcher extends ParameterBasedTextMatcher {

    private final HttpHeaderParameter mParameter = new HttpHeaderParameter();

    /**
     * Sets the name of the header.
     */
    public void setHeaderName(String headerName) {
        mParameter.setHeaderName(headerName);
    }

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
