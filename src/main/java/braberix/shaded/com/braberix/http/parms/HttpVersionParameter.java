package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The HTTP version of the request, e.g. <code>HTTP/1.1</code>.
 */
public class HttpVersionParameter extends HttpParameterBase {

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.httpVersion();
    }
}
