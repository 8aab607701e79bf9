package braberix.shaded.com.braberix.http;

/**
 * The HTTP protocol versions a connection or stream is served with.
 */
public enum HttpProtocolVersion {
    HTTP1,
    HTTP2
}
