package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The body of the request as text, decoded by the charset of its <code>Content-Type</code> (UTF-8 by default).
 */
public class HttpBodyParameter extends HttpParameterBase {

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.bodyAsString();
    }
}
