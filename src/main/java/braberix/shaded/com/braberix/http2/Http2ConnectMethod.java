package braberix.shaded.com.braberix.http2;

/**
 * How an HTTP/2 client connection is set up: TLS with ALPN, cleartext with prior knowledge
 * (direct), or cleartext with an HTTP/1.1 upgrade.
 */
public enum Http2ConnectMethod {
    TLS_ALPN,
    DIRECT,
    UPGRADE
}
