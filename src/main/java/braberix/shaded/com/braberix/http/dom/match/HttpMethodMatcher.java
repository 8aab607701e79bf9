package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpMethodParameter;
import braberix.shaded.com.braberix.match.TextMatchOp;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the method of the request against the value by the match operation.
 */
public class HttpMethodMatcher extends ParameterBasedTextMatcher {

    private final HttpMethodParameter mParameter = new HttpMethodParameter();

    /**
     * Creates a matcher with the EQUALS operation and no value.
     */
    public HttpMethodMatcher() {
    }

    /**
     * Creates a matcher of the given method, compared ignoring case.
     */
    public HttpMethodMatcher(String method) {
        super(TextMatchOp.EQUALS_IGNORE_CASE, method.trim());
    }

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
