/*
 * Extends the plain HTTP/1 initializer with a TLS step. It keeps a required TLS config, and when
 * initTls is invoked it builds an SslHandler from that config and appends it to the pipeline under
 * the name TLS.
 */
package braberix.shaded.com.braberix.netty.http1.client;

import braberix.shaded.com.braberix.tls.TlsClientConfig;
import braberix.shaded.com.braberix.util.Assert;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandler;

class Http1TlsClientChannelInitializer extends Http1ClientChannelInitializer
{

    private final TlsClientConfig mTlsClientConfig;


    // -----------------------------
    // --- Constructors/factory ----
    // -----------------------------

    public Http1TlsClientChannelInitializer(TlsClientConfig tlsClientConfig)
    {
        super();

        // Rejects a null config at construction, so initTls never has to check it.
        Assert.notNull(tlsClientConfig, "tlsClientConfig");
        mTlsClientConfig = tlsClientConfig;
    }

    // -----------------------------------------
    // ---- Overriding implementation methods ---
    // -----------------------------------------

    @Override
    protected void initTls(Channel channel) throws Exception
    {
        ChannelHandler sslHandler = newSslHandler(channel, mTlsClientConfig);
        channel.pipeline().addLast("TLS", sslHandler);
    }

}
