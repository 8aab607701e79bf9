package braberix.shaded.com.braberix.http.parms;

import braberix.shaded.com.braberix.common.type.NamedValuesAccessor;

import com.braberix.http.HttpRequest;

/**
 * The first decoded value of a named query parameter of the request URI: an empty text when the
 * parameter has no value, null when it is absent.
 */
public class HttpUriQueryParameter extends HttpParameterBase {

    private String mQueryParameterName = null;

    /**
     * Sets the name of the query parameter.
     */
    public void setQueryParameterName(String queryParameterName) {
        mQueryParameterName = queryParameterName;
    }

    @Override
    protected Object extractValue(HttpRequest request) {
        NamedValuesAccessor<String> parameters = request.queryParameters();
        if (!parameters.contain(mQueryParameterName)) {
            return null;
        }
        String value = parameters.first(mQueryParameterName);
        return (value != null) ? value : "";
    }
}
