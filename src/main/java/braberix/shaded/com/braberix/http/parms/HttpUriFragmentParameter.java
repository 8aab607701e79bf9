package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The fragment of the request URI.
 */
public class HttpUriFragmentParameter extends HttpParameterBase {

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.uriFragment();
    }
}
