package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * All decoded query parameters of the request URI, as a <code>NamedValuesAccessor</code>.
 */
public class HttpUriQueryParameters extends HttpParameterBase {

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.queryParameters();
    }
}
