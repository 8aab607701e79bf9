package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The method of the request, e.g. <code>GET</code>.
 */
public class HttpMethodParameter extends HttpParameterBase {

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.method();
    }
}
