package braberix.shaded.com.braberix.http.parms;

import com.braberix.http.HttpRequest;

/**
 * The value of a named cookie of the request.
 */
public class HttpCookieParameter extends HttpParameterBase {

    private String mCookieName = null;

    /**
     * Creates a parameter with no cookie name.
     */
    public HttpCookieParameter() {
    }

    /**
     * Creates a parameter of the named cookie.
     */
    public HttpCookieParameter(String cookieName) {
        mCookieName = cookieName;
    }

    /**
     * Sets the name of the cookie.
     */
    public void setCookieName(String cookieName) {
        mCookieName = cookieName;
    }

    @Override
    protected Object extractValue(HttpRequest request) {
        return request.cookie(mCookieName);
    }
}
