package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpBodyJsonValueParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the value selected by a JSON path in the request body against the value by the match operation.
 */
public class HttpBodyJsonValueMatcher extends ParameterBasedTextMatcher {

    private final HttpBodyJsonValueParameter mParameter = new HttpBodyJsonValueParameter();

    /**
     * Sets the JSON path.
     */
    public void setJsonPath(String jsonPath) {
        mParameter.setJsonPath(jsonPath);
    }

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
