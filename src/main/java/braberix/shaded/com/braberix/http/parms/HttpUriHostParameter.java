package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The host of the request URI, or of the <code>Host</code> header.
 */
public class HttpUriHostParameter extends HttpParameterBase {

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.uriHost();
    }
}
