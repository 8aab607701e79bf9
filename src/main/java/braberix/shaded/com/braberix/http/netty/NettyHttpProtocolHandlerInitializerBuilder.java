package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.com.braberix.netty.ChannelHandlerBuilder;
import braberix.shaded.com.braberix.simulation.Simulation;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.handler.codec.http.HttpObjectAggregator;
import braberix.shaded.io.netty.handler.codec.http2.Http2FrameCodec;
import braberix.shaded.io.netty.handler.codec.http2.Http2FrameCodecBuilder;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslHandler;

/**
 * Builds the {@link HttpProtocolHandlerInitializer} of each accepted connection, with the handlers
 * that serve HTTP requests from a simulation.
 */
public class NettyHttpProtocolHandlerInitializerBuilder implements ChannelHandlerBuilder {

    private static final String CLASS_NAME = NettyHttpProtocolHandlerInitializerBuilder.class.getName();

    private static final int READ_TIMEOUT_SECS = 5;
    private static final int MAX_REQUEST_CONTENT_BYTES = 10 * 1024 * 1024;

    private final Simulation mSimulation;
    private Builder<SslContext> mSslContextBuilder = null;
    private NettyHttpSimletOutputCodecPrototype mOutputCodecPrototype = new NettyHttpSimletOutputCodecPrototype();

    public NettyHttpProtocolHandlerInitializerBuilder(Simulation simulation) {
        mSimulation = simulation;
    }

    /**
     * Sets the builder of the server's TLS context; without one, or when it builds none, the
     * server does not accept TLS.
     */
    public void setSslContextBuilder(Builder<SslContext> sslContextBuilder) {
        mSslContextBuilder = sslContextBuilder;
    }

    public void setOutputCodecPrototype(NettyHttpSimletOutputCodecPrototype outputCodecPrototype) {
        mOutputCodecPrototype = outputCodecPrototype;
    }

    /**
     * Returns a new initializer; it keeps per-connection state, so it is never shared.
     */
    @Override
    public ChannelHandler build() throws BuilderException {
        // NettySslContextBuilder returns the context it made once, at start-up
        final SslContext sslContext = (mSslContextBuilder != null) ? mSslContextBuilder.build() : null;
        return new HttpProtocolHandlerInitializer() {
            @Override
            protected Builder<ChannelHandler> getReadTimeoutHandlerBuilder() {
                return () -> new HttpReadTimeoutManagerHandler(READ_TIMEOUT_SECS);
            }

            @Override
            protected SslContext getSslContext() {
                return sslContext;
            }

            /**
             * A TLS client of a server without a certificate would otherwise wait for a handshake
             * that never comes.
             */
            @Override
            protected SslHandler newSslHandler(ChannelHandlerContext ctx, SslContext sslContext) {
                if (sslContext == null) {
                    ctx.close();
                    throw new IllegalStateException(CLASS_NAME + ".build()" + ": "
                            + "TLS connection refused - no TLS certificate is configured (braberix.tls.*)");
                }
                return super.newSslHandler(ctx, sslContext);
            }

            @Override
            protected Builder<NettyHttpServerCodec> getHttpServerCodecBuilder() {
                return () -> new NettyHttpServerCodec();
            }

            @Override
            protected Builder<Http2FrameCodec> getHttp2ServerFrameCodecBuilder() {
                return () -> Http2FrameCodecBuilder.forServer().build();
            }

            @Override
            protected Builder<ChannelHandler> getHttpRequestAggregatorBuilder() {
                return () -> new HttpObjectAggregator(MAX_REQUEST_CONTENT_BYTES);
            }

            @Override
            protected Builder<ChannelHandler> getApiSimulationHandlerBuilder() {
                return () -> {
                    NettyFullHttpRequestApiSimulationHandler handler = new NettyFullHttpRequestApiSimulationHandler(mSimulation);
                    handler.setOutputCodecPrototype(mOutputCodecPrototype);
                    return handler;
                };
            }
        };
    }
}
