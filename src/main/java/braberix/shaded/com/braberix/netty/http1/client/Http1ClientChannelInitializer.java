package braberix.shaded.com.braberix.netty.http1.client;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.http.netty.HttpClientChannelInitializer;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelPipeline;
import braberix.shaded.io.netty.handler.codec.http.HttpClientCodec;
import braberix.shaded.io.netty.handler.codec.http.HttpContentDecompressor;
import braberix.shaded.io.netty.handler.proxy.ProxyHandler;

/**
 * Builds the cleartext HTTP/1 client pipeline: an optional forward proxy, then the HTTP codec and
 * content decompressor.
 */
class Http1ClientChannelInitializer extends HttpClientChannelInitializer
{

    // --------------------------
    // --- Private constants ----
    // --------------------------

    private final static Class<?> CLASS = Http1ClientChannelInitializer.class;
    private final static String CLASS_NAME = CLASS.getName();

    // ----------------
    // --- Logger  ----
    // ----------------

    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    // -----------------------------
    // --- Constructors/factory ----
    // -----------------------------

    public Http1ClientChannelInitializer()
    {
        super();
    }

    // ---------------------------------
    // ---- Implementation of methods ---
    // ---------------------------------

    /**
     * Implemented by sub-classes to initialize a forward proxy handler.
     * <p>
     * By default, no forward proxy handler is configured.
     *
     * @return a forward proxy handler such as the Netty {@code SocksProxyHandler} or
     *         {@code HttpProxyHandler} or {@code null} if no forward proxy handler is to be configured.
     */
    protected ProxyHandler initProxyHandler()
    {
        // Subclasses override this to route through a proxy; null leaves the pipeline direct.
        return null;
    }

    /**
     * Configures a {@code Channel} with the HTTP/1 client handlers.
     *
     * @param channel the {@code Channel} to initialize.
     *
     * @throws Exception if any error occurs while configuring the channel.
     */
    @Override
    protected void doInitChannel(Channel channel) throws Exception {
        String logPrefix = CLASS_NAME + ".doInitChannel(Channel)";

        ChannelPipeline pipeline = channel.pipeline();
        ProxyHandler proxyHandler = initProxyHandler();

        if (proxyHandler != null) {
            // Added first so the proxy handshake runs on raw bytes before any HTTP encoding or
            // decoding.
            pipeline.addLast("forwardProxy", proxyHandler);
        }

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(logPrefix + ": " +
                "channel id=" + channel.id() + "; " + ((proxyHandler == null) ?
                "not using a proxy" : "using a proxy=" + proxyHandler.proxyAddress() + " for address=" +
                proxyHandler.destinationAddress()));
        }

        // The codec must come before the decompressor, which works on decoded HTTP content; the
        // result handler added in doSubmit then follows both.
        pipeline.addLast(new HttpClientCodec());
        pipeline.addLast(new HttpContentDecompressor());
    }

}
