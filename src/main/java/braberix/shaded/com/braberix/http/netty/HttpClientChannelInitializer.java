package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.tls.TlsClientConfig;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelInitializer;
import braberix.shaded.io.netty.handler.ssl.ApplicationProtocolConfig;
import braberix.shaded.io.netty.handler.ssl.SslContextBuilder;
import braberix.shaded.io.netty.handler.ssl.SslHandler;
import braberix.shaded.io.netty.handler.ssl.util.InsecureTrustManagerFactory;

import javax.net.ssl.SSLException;

/**
 * Initializes the channel of an HTTP client connection: TLS first, if any, then the HTTP handlers.
 */
public abstract class HttpClientChannelInitializer extends ChannelInitializer<Channel> {

    protected HttpClientChannelInitializer() {
    }

    @Override
    protected void initChannel(Channel channel) throws Exception {
        initTls(channel);
        doInitChannel(channel);
    }

    /**
     * Adds the TLS handler; by default there is none.
     */
    protected void initTls(Channel channel) throws Exception {
    }

    /**
     * Adds the HTTP handlers.
     */
    protected abstract void doInitChannel(Channel channel) throws Exception;

    /**
     * Returns a new client TLS handler configured by the given TLS client config: trusting every
     * certificate if it says so, and offering its application protocols through ALPN.
     */
    protected ChannelHandler newSslHandler(Channel channel, TlsClientConfig config) throws SSLException {
        SslContextBuilder builder = SslContextBuilder.forClient();
        if (config.isTrustAllCerts()) {
            builder.trustManager(InsecureTrustManagerFactory.INSTANCE);
        }
        String[] appProtocols = config.getAppProtocols();
        if (appProtocols != null && appProtocols.length > 0) {
            builder.applicationProtocolConfig(new ApplicationProtocolConfig(ApplicationProtocolConfig.Protocol.ALPN,
                    ApplicationProtocolConfig.SelectorFailureBehavior.NO_ADVERTISE,
                    ApplicationProtocolConfig.SelectedListenerFailureBehavior.ACCEPT, appProtocols));
        }
        SslHandler sslHandler = builder.build().newHandler(channel.alloc());
        sslHandler.setHandshakeTimeoutMillis(config.getHandshakeTimeoutMillis());
        return sslHandler;
    }
}
