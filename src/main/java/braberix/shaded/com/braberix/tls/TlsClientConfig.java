package braberix.shaded.com.braberix.tls;

/**
 * TLS settings of a client connection.
 */
public class TlsClientConfig {

    private boolean mTrustAllCerts = false;
    private String[] mAppProtocols = null;
    private final long mHandshakeTimeoutMillis = 10000L;

    public TlsClientConfig() {
    }

    /**
     * Returns whether every server certificate is trusted; false by default.
     */
    public boolean isTrustAllCerts() {
        return mTrustAllCerts;
    }

    public void setTrustAllCerts(boolean trustAllCerts) {
        mTrustAllCerts = trustAllCerts;
    }

    /**
     * Returns the application protocols offered through ALPN, or null to offer none.
     */
    public String[] getAppProtocols() {
        return mAppProtocols;
    }

    public void setAppProtocols(String[] appProtocols) {
        mAppProtocols = appProtocols;
    }

    public long getHandshakeTimeoutMillis() {
        return mHandshakeTimeoutMillis;
    }
}
