package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.http.HttpProtocolVersion;

/**
 * Provides the forwarder of the requests no simlet matched.
 */
public class NettyHttpRequestForwarderFactory {

    private static final NettyHttpRequestForwarderFactory DEFAULT_INSTANCE = new NettyHttpRequestForwarderFactory();

    private final NettyHttpRequestForwarder mForwarder = new NettyHttpRequestForwarder();

    /**
     * Returns the shared factory.
     */
    public static NettyHttpRequestForwarderFactory defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the forwarder for requests of the given protocol version; one forwarder serves both
     * versions.
     */
    public NettyHttpRequestForwarder getInstance(HttpProtocolVersion version) {
        return mForwarder;
    }
}
