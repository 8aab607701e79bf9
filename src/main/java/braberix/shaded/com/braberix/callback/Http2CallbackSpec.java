package braberix.shaded.com.braberix.callback;

import braberix.shaded.com.braberix.http2.Http2ConnectMethod;

/**
 * The spec of a callback over HTTP/2, with the way its connection is set up.
 */
public class Http2CallbackSpec extends CallbackSpec {

    private Http2ConnectMethod mConnectMethod = null;

    /**
     * Gets how the HTTP/2 connection is set up: TLS with ALPN, cleartext with prior knowledge, or
     * cleartext upgraded from HTTP/1.1.
     */
    public Http2ConnectMethod getConnectMethod() {
        return mConnectMethod;
    }

    /**
     * Sets how the HTTP/2 connection is set up.
     */
    public void setConnectMethod(Http2ConnectMethod connectMethod) {
        mConnectMethod = connectMethod;
    }
}
