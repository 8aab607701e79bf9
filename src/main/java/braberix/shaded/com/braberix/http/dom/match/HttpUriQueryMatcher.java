package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpUriQueryParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the first decoded value of a named query parameter against the value by the match operation.
 */
public class HttpUriQueryMatcher extends ParameterBasedTextMatcher {

    private final HttpUriQueryParameter mParameter = new HttpUriQueryParameter();

    /**
     * Sets the name of the query parameter.
     */
    public void setQueryParameterName(String queryParameterName) {
        mParameter.setQueryParameterName(queryParameterName);
    }

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
