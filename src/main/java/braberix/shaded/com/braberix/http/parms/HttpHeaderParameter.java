package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The first value of a named header of the request, the name compared ignoring case.
 */
public class HttpHeaderParameter extends HttpParameterBase {

    private String mHeaderName = null;

    /**
     * Sets the name of the header.
     */
    public void setHeaderName(String headerName) {
        mHeaderName = headerName;
    }

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.header(mHeaderName);
    }
}
