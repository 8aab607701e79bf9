package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpVersionParameter;
import braberix.shaded.com.braberix.match.TextMatchOp;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the HTTP version of the request against the value by the match operation.
 */
public class HttpVersionMatcher extends ParameterBasedTextMatcher {

    private final HttpVersionParameter mParameter = new HttpVersionParameter();

    /**
     * Creates a matcher with the EQUALS operation and no value.
     */
    public HttpVersionMatcher() {
    }

    /**
     * Creates a matcher of the given HTTP version, compared ignoring case.
     */
    public HttpVersionMatcher(String version) {
        super(TextMatchOp.EQUALS_IGNORE_CASE, version.trim());
    }

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
