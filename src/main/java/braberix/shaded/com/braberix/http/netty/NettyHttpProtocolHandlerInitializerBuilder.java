package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.com.braberix.netty.ChannelHandlerBuilder;
import braberix.shaded.com.braberix.proxy.NetworkProxyFactory;
import braberix.shaded.com.braberix.simulation.Simulation;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.handler.codec.http.HttpObjectAggregator;
import braberix.shaded.io.netty.handler.codec.http2.Http2FrameCodec;
import braberix.shaded.io.netty.handler.codec.http2.Http2FrameCodecBuilder;
import braberix.shaded.io.netty.handler.proxy.ProxyHandler;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslHandler;

/**
 * Builds the {@link HttpProtocolHandlerInitializer} of each accepted connection, with the handlers
 * that serve HTTP requests from a simulation.
 */
public class NettyHttpProtocolHandlerInitializerBuilder implements ChannelHandlerBuilder {

    private static final String CLASS_NAME = NettyHttpProtocolHandlerInitializerBuilder.class.getName();

    private final Simulation mSimulation;
    private Builder<SslContext> mSslContextBuilder = null;
    private SslContext mSslContext = null;
    private boolean mSslContextBuilt = false;
    private NettyHttpSimletOutputCodecPrototype mOutputCodecPrototype = new NettyHttpSimletOutputCodecPrototype();
    private NetworkProxyFactory<ProxyHandler> mProxyFactory = null;
    private int mReadTimeoutSecs = 5;
    private int mMaxInitialLineBytes = 4096;
    private int mMaxHeaderBytes = 8192;
    private int mMaxChunkBytes = 8192;
    private int mMaxRequestContentBytes = 10 * 1024 * 1024;
    private int mOutputBufferSizeBytes = NettyFullHttpRequestApiSimulationHandler.DFLT_OUTPUT_BUFFER_SIZE_BYTES;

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

    public void setProxyFactory(NetworkProxyFactory<ProxyHandler> proxyFactory) {
        mProxyFactory = proxyFactory;
    }

    public void setReadTimeoutSecs(int readTimeoutSecs) {
        mReadTimeoutSecs = readTimeoutSecs;
    }

    public void setMaxInitialLineBytes(int maxInitialLineBytes) {
        mMaxInitialLineBytes = maxInitialLineBytes;
    }

    public void setMaxHeaderBytes(int maxHeaderBytes) {
        mMaxHeaderBytes = maxHeaderBytes;
    }

    public void setMaxChunkBytes(int maxChunkBytes) {
        mMaxChunkBytes = maxChunkBytes;
    }

    public void setMaxRequestContentBytes(int maxRequestContentBytes) {
        mMaxRequestContentBytes = maxRequestContentBytes;
    }

    public void setOutputBufferSizeBytes(int outputBufferSizeBytes) {
        mOutputBufferSizeBytes = outputBufferSizeBytes;
    }

    /**
     * Returns a new initializer; it keeps per-connection state, so it is never shared.
     */
    @Override
    public ChannelHandler build() throws BuilderException {
        final SslContext sslContext = getSslContext();
        return new HttpProtocolHandlerInitializer() {
            @Override
            protected Builder<ChannelHandler> getReadTimeoutHandlerBuilder() {
                return () -> new HttpReadTimeoutManagerHandler(mReadTimeoutSecs);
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
                return () -> new NettyHttpServerCodec(mMaxInitialLineBytes, mMaxHeaderBytes, mMaxChunkBytes);
            }

            @Override
            protected Builder<Http2FrameCodec> getHttp2ServerFrameCodecBuilder() {
                return () -> Http2FrameCodecBuilder.forServer().build();
            }

            @Override
            protected Builder<ChannelHandler> getHttpRequestAggregatorBuilder() {
                return () -> new HttpObjectAggregator(mMaxRequestContentBytes);
            }

            @Override
            protected Builder<ChannelHandler> getApiSimulationHandlerBuilder() {
                return () -> {
                    NettyFullHttpRequestApiSimulationHandler handler = new NettyFullHttpRequestApiSimulationHandler(mSimulation);
                    handler.setOutputCodecPrototype(mOutputCodecPrototype);
                    handler.setProxyFactory(mProxyFactory);
                    handler.setOutputBufferSizeBytes(mOutputBufferSizeBytes);
                    return handler;
                };
            }
        };
    }

    // Built once, on the first connection
    private synchronized SslContext getSslContext() {
        if (!mSslContextBuilt) {
            mSslContext = (mSslContextBuilder != null) ? mSslContextBuilder.build() : null;
            mSslContextBuilt = true;
        }
        return mSslContext;
    }
}
