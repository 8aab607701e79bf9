package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The request target as received: the path and query, or an absolute URI.
 */
public class HttpUriParameter extends HttpParameterBase {

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.uri();
    }
}
