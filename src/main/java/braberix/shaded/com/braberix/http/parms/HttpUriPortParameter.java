package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The port of the request URI, or of the <code>Host</code> header, as an <code>Integer</code>.
 */
public class HttpUriPortParameter extends HttpParameterBase {

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.uriPort();
    }
}
