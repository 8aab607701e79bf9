package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The path of the request URI.
 */
public class HttpUriPathParameter extends HttpParameterBase {

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.uriPath();
    }
}
