/*
 * Picks the protocol stack for a new server connection from its first bytes, then takes itself out
 * of the pipeline. decode waits for five readable bytes, clears every handler behind itself, and
 * branches. For TLS bytes it swaps itself for an SslHandler and adds an ALPN handler, which builds
 * either the HTTP/2 frame codec and stream multiplexer or the HTTP/1.x codec. For cleartext bytes
 * it hands off to an inner decoder, which checks the input against the HTTP/2 connection preface
 * and builds either the prior-knowledge HTTP/2 pipeline or an HTTP/1.x codec with an h2c upgrade
 * handler. Each successful branch records the protocol version and ends with the request
 * aggregator and API simulation handler, and the read timeout handler is moved or re-added along
 * the way; subclasses supply the SSL context and every handler builder.
 */
package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.http.HttpProtocolVersion;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.buffer.ByteBufUtil;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelId;
import braberix.shaded.io.netty.channel.ChannelPipeline;
import braberix.shaded.io.netty.channel.SimpleChannelInboundHandler;
import braberix.shaded.io.netty.handler.codec.ByteToMessageDecoder;
import braberix.shaded.io.netty.handler.codec.MessageToMessageCodec;
import braberix.shaded.io.netty.handler.codec.http.HttpMessage;
import braberix.shaded.io.netty.handler.codec.http.HttpServerUpgradeHandler;
import braberix.shaded.io.netty.handler.codec.http2.Http2CodecUtil;
import braberix.shaded.io.netty.handler.codec.http2.Http2FrameCodec;
import braberix.shaded.io.netty.handler.codec.http2.Http2MultiplexHandler;
import braberix.shaded.io.netty.handler.codec.http2.Http2ServerUpgradeCodec;
import braberix.shaded.io.netty.handler.codec.http2.Http2StreamFrameToHttpObjectCodec;
import braberix.shaded.io.netty.handler.ssl.ApplicationProtocolNegotiationHandler;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslHandler;
import braberix.shaded.io.netty.handler.timeout.ReadTimeoutHandler;
import braberix.shaded.io.netty.util.AsciiString;
import braberix.shaded.io.netty.util.ReferenceCountUtil;

import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

/**
 * A {@link ByteToMessageDecoder} that inspects the first bytes of a connection, sets up the channel pipeline for the
 * detected protocol and then removes itself:
 * <ul>
 *     <li>TLS with ALPN, negotiating either HTTP/2 (h2) or HTTP/1.x</li>
 *     <li>Cleartext HTTP/1.x with support for the h2c upgrade to HTTP/2</li>
 *     <li>Cleartext HTTP/2 with prior knowledge, detected by the HTTP/2 connection preface</li>
 * </ul>
 */
public abstract class HttpProtocolHandlerInitializer extends ByteToMessageDecoder {

    // Constants
    // ------------------------------------------------------------------------

    private static final Class<?> CLASS = HttpProtocolHandlerInitializer.class;
    /**
     * Prefix of every log message written by this class.
     */
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    // The HTTP/2 client connection preface
    private static final ByteBuf CONNECTION_PREFACE = Unpooled.unreleasableBuffer(Http2CodecUtil.connectionPrefaceBuf());
    /**
     * Number of preface bytes the cleartext decoder must have seen before it can choose HTTP/2
     * with prior knowledge; the HTTP/2 preface is 24 octets.
     */
    private static final int CONNECTION_PREFACE_LENGTH = CONNECTION_PREFACE.readableBytes();

    /**
     * Name given to the SslHandler that replaces this handler; newTlsHandlerName picks the backend
     * variant below instead when this handler sits under PROTOCOL_INIT_BACKEND_HANDLER_NAME.
     */
    public static final String TLS_HANDLER_NAME = "TLS";
    public static final String TLS_BACKEND_HANDLER_NAME = "TLS-backend";
    /**
     * Expected pipeline names of this handler; only the backend one is checked here, to choose the
     * TLS handler name.
     */
    public static final String PROTOCOL_INIT_HANDLER_NAME = "httpProtocolHandlerInitializer";
    public static final String PROTOCOL_INIT_BACKEND_HANDLER_NAME = "httpProtocolHandlerInitializer-backend";
    /**
     * A single instance is added to the pipeline of every HTTP/2 stream on every channel, which
     * Netty permits because it marks this codec sharable; the arguments select server mode and no
     * header validation.
     */
    private static final MessageToMessageCodec<?, ?> clHttp2StreamFrameToHttpObjectCodec =
        new Http2StreamFrameToHttpObjectCodec(true, false) {};

    /**
     * A TLS record header is 5 bytes, and SslHandler.isEncrypted needs at least that many readable
     * bytes, so decode waits until they have arrived.
     */
    private static final int SSL_RECORD_HEADER_LENGTH = 5;

    /**
     * Kept as a name so the ALPN handler can remove itself once it has configured the pipeline.
     */
    private static final String APN_HANDLER_NAME = "APNHandler";
    /**
     * Used for the HTTP/1.x codec in both the TLS and the cleartext pipelines.
     */
    private static final String HTTP_SERVER_CODEC_HANDLER_NAME = "httpServerCodec";

    // ================================================================================================================

    private static final String HTTP_SERVER_UPGRADE_HANDLER_NAME = "httpServerUpgradeHandler";
    /**
     * 100 * 1024 = 102,400 bytes, the largest upgrade request body the upgrade handler will
     * aggregate; subclasses can change it through getUpgradeRequestMaxContentBytes.
     */
    private static final int DFLT_UPGRADE_REQUEST_MAX_CONTENT_BYTES = 100 * 1024;

    // ================================================================================================================

    private static final String READ_TIMEOUT_HANDLER_NAME = "readTimeoutHandler";
    /**
     * Fallback timeout when no ReadTimeoutHandler was removed before the handler is re-added.
     */
    private static final int DFLT_READ_TIMEOUT_SECS = 5;
    /**
     * Overwritten by removeReadTimeoutHandler with the timeout of the removed ReadTimeoutHandler,
     * and read by readdReadTimeouthHandler, including from each HTTP/2 stream through the inner
     * stream handler.
     */
    private int mReadTimeoutSecs = DFLT_READ_TIMEOUT_SECS;


    // Methods
    // ------------------------------------------------------------------------

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {

        // A null builder means the subclass wants no read timeout, so none is installed.
        Builder<ChannelHandler> builder = getReadTimeoutHandlerBuilder();
        if (builder != null) {
            ChannelPipeline pipeline = ctx.pipeline();
            // Skips adding when a handler already holds the name, so the pipeline never ends up
            // with two of them.
            if (pipeline.get(READ_TIMEOUT_HANDLER_NAME) == null) {
                // Placed first so the timeout covers raw reads, before protocol detection or TLS.
                pipeline.addFirst(READ_TIMEOUT_HANDLER_NAME, builder.build());
            }
        }

        // Lets ByteToMessageDecoder do its own setup after the timeout handler is in place.
        super.handlerAdded(ctx);
    }

    /**
     * Detects whether the incoming data is TLS-encrypted and initializes the matching channel pipeline.
     *
     * @param ctx The channel handler context.
     * @param in  The inbound bytes.
     * @param out The list of decoded messages to pass on in the channel pipeline.
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (LOGGER.isTraceEnabled()) {
            String methodSpec = CLASS_NAME + ".decode(ChannelHandlerContext, ByteBuf, List)";
            StringBuilder sb = new StringBuilder();
            ByteBufUtil.appendPrettyHexDump(sb, in);
            LOGGER.trace(methodSpec + ": " + "channel id=" + ctx.channel().id() + "; bytes=\n" + sb);
        }

        // Returning without reading anything leaves the bytes in the decoder's buffer, and decode
        // runs again once more data arrives; fewer than 5 bytes would make isEncrypted throw.
        if (in.readableBytes() < SSL_RECORD_HEADER_LENGTH) {
            // Wait until there are enough bytes to detect a TLS record header
            return;
        }

        // Drop every handler placed after this one
        ChannelPipeline pipeline = ctx.pipeline();
        // Afterwards this handler is last, so the handlers that the init methods add with addLast
        // follow straight after it.
        while (pipeline.last() != this) {
            pipeline.removeLast();
        }

        // Starts every connection as not using backend TLS; newTlsHandlerName sets it to true in
        // proxy mode.
        HttpProtocolUtils.backendUsesTls(ctx, false);

        // isEncrypted only peeks at the record header, so the bytes stay unread; when this decoder
        // leaves the pipeline, the buffered bytes go on to whichever handler took its place.
        if (SslHandler.isEncrypted(in)) {
            // The SslHandler must replace this handler first, so that the ALPN handler added next
            // is placed after it.
            initTls(ctx);
            initTlsPipeline(ctx);
        } else {
            // Cleartext: HTTP/1.x (possibly with an h2c upgrade) or HTTP/2 with prior knowledge
            initNonTls(ctx);
        }
    }

    // TLS //

    // Replaces this handler with an SslHandler.
    private void initTls(ChannelHandlerContext ctx) throws SSLException {
        String methodSpec = CLASS_NAME + ".initTls(ChannelHandlerContext)";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(methodSpec + ": " + "channel id=" + ctx.channel().id());
        }

        // Non-null only while this method owns a created handler that the pipeline has not yet
        // taken over.
        SslHandler sslHandler = null;
        try {
            // newSslHandler is overridable; by default it creates the handler from the subclass's
            // SslContext with the channel's allocator.
            sslHandler = newSslHandler(ctx, getSslContext());

            String tlsHandlerName = newTlsHandlerName(ctx);

            // The SslHandler takes this decoder's place under the chosen name, and the TLS bytes
            // buffered so far, including the record header, reach it.
            ctx.pipeline().replace(this, tlsHandlerName, sslHandler);
            // The pipeline owns the handler now; skip the release in the finally clause
            sslHandler = null;
        } catch (Exception e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(methodSpec + ": " + "channel id=" + ctx.channel().id() + ": " + e, e);
            } else {
                LOGGER.debug(methodSpec + ": " + "channel id=" + ctx.channel().id() + ": " + e);
            }
            // The failure is logged and then propagated to the caller, so the pipeline sees it.
            throw e;
        } finally {
            if (sslHandler != null) {
                // Runs only when the handler was created but never installed, for example when
                // naming or replace threw; safeRelease frees a reference-counted engine without
                // throwing.
                ReferenceCountUtil.safeRelease(sslHandler.engine());
            }
        }
    }

    protected String newTlsHandlerName(ChannelHandlerContext ctx) {
        String methodSpec = CLASS_NAME + ".newTlsHandlerName(ChannelHandlerContext)";

        String name = ctx.name();
        String handlerName;
        // A handler registered under the backend initializer name gets the backend TLS name; any
        // other name, including a null one, gets the plain TLS name.
        if (PROTOCOL_INIT_BACKEND_HANDLER_NAME.equals(name)) {
            handlerName = TLS_BACKEND_HANDLER_NAME;
        } else {
            handlerName = TLS_HANDLER_NAME;
        }

        boolean isProxyMode = HttpProtocolUtils.isProxyMode(ctx);
        // In proxy mode the channel is marked as using backend TLS, overriding the false value set
        // in decode.
        if (isProxyMode)
            HttpProtocolUtils.backendUsesTls(ctx, Boolean.TRUE);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(methodSpec + ": " + "ctx.name=" + name + ", " +
                    "isProxyMode=" + isProxyMode + "; returning handler name=" + handlerName);
        }

        return handlerName;
    }

    protected SslHandler newSslHandler(ChannelHandlerContext ctx, SslContext sslContext) {
        // Override point for customising the handler; the default uses the subclass's context and
        // the channel's buffer allocator.
        return sslContext.newHandler(ctx.alloc());
    }

    // TLS Application Layer Protocol negotiation /////////////////////////////////////////////

    /**
     * Adds an ALPN handler that sets up the HTTP/2 or HTTP/1.x pipeline once the protocol has been negotiated.
     *
     * @param ctx The channel handler context.
     */
    protected void initTlsPipeline(ChannelHandlerContext ctx) {
        String methodSpec = CLASS_NAME + ".initTlsPipeline(ChannelHandlerContext)";

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(methodSpec + ": " + "channel id=" + ctx.channel().id());
        }

        ChannelPipeline pipeline = ctx.pipeline();
        // The ALPN handler is appended after the SslHandler and gets the negotiated protocol once
        // the handshake is done.
        pipeline.addLast(APN_HANDLER_NAME,
                new ApplicationProtocolNegotiationHandler("http/1.1") {
                    @Override
                    protected void configurePipeline(ChannelHandlerContext ctx, String protocol) throws Exception {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(CLASS_NAME + ": " +
                                    "negotiated the " + protocol + " protocol using TLS with the ALPN extension");
                        }
                        // "h2" selects HTTP/2 over TLS.
                        if ("h2".equals(protocol)) {
                            initHttp2Pipeline(ctx);
                        } else if ("http/1.1".equals(protocol) ||
                                "http/1.0".equals(protocol)) {
                            // Both HTTP/1.1 and HTTP/1.0 get the same HTTP/1.x pipeline.
                            initTlsHttp1Pipeline(ctx);
                        } else {
                            // Any other negotiated name aborts pipeline setup with an exception.
                            throw new IllegalStateException(methodSpec + "#" +
                                    ApplicationProtocolNegotiationHandler.class.getSimpleName() + ": " +
                                    "unknown protocol: " + protocol);
                        }
                        // Negotiation is done; this handler is no longer needed
                        pipeline.remove(APN_HANDLER_NAME);
                    }
                });
    }


    // HTTP 2 /////////////////////////////////////////////////////////////////////////////////

    private void initHttp2Pipeline(ChannelHandlerContext ctx) {
        String methodSpec = CLASS_NAME + ".initHttp2Pipeline(ChannelHandlerContext)";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(methodSpec + ": " +
                    "channel id=" + ctx.channel().id() + ", remoteAddress=" + ctx.channel().remoteAddress());
        }

        ChannelPipeline pipeline = ctx.pipeline();
        // The frame codec goes at the end of the connection pipeline and turns TLS-decrypted bytes
        // into HTTP/2 frames.
        pipeline.addLast(newConfiguredHttp2FrameCodec());

        // The read timeout is re-added per stream by AppHttp2InboundStreamHandler
        removeReadTimeoutHandler(ctx);

        // The multiplexer opens a child channel for each stream, whose pipeline starts with the
        // AppHttp2InboundStreamHandler created in newConfiguredHttp2MultiplexHandler.
        pipeline.addLast(newConfiguredHttp2MultiplexHandler());
    }

    /**
     * Must be sharable because the multiplexer adds this one instance to the pipeline of every
     * stream child channel.
     */
    @ChannelHandler.Sharable
    private class AppHttp2InboundStreamHandler extends SimpleChannelInboundHandler<Object> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {

            // Runs on the first message of each stream; ctx belongs to the stream's child channel,
            // not to the connection.
            registerNegotiatedProtocol(ctx, HttpProtocolVersion.HTTP2);

            ChannelPipeline pipeline = ctx.pipeline();

            // Converts HTTP/2 stream frames into HTTP objects, so the aggregator and simulation
            // handlers work the same as for HTTP/1.x.
            pipeline.addLast("http2StreamFrameToHttpObjectCodec", clHttp2StreamFrameToHttpObjectCodec);

            // Gives each stream its own read timeout, using the seconds saved from the connection
            // handler.
            readdReadTimeouthHandler(ctx);

            addApiSimulationHandler(pipeline);

            // From here on the stream pipeline handles HTTP objects
            pipeline.remove(this);

            // SimpleChannelInboundHandler releases msg once channelRead0 returns, so the extra
            // retain keeps it alive for the handlers it is passed on to.
            ctx.fireChannelRead(ReferenceCountUtil.retain(msg));
        }
    }

    // TLS + HTTP 1 ///////////////////////////////////////////////////////////////////////////

    private void initTlsHttp1Pipeline(ChannelHandlerContext ctx) {
        String methodSpec = CLASS_NAME + ".initTlsHttp1Pipeline(ChannelHandlerContext)";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(methodSpec + ": " +
                    "channel id=" + ctx.channel().id() + " , remoteAddress=" + ctx.channel().remoteAddress());
        }

        // Recorded before any request is handled, so later handlers can read the version from the
        // channel.
        registerNegotiatedProtocol(ctx, HttpProtocolVersion.HTTP1);

        ChannelPipeline pipeline = ctx.pipeline();

        // Moves the timeout from the front of the pipeline to the end, after the SslHandler, so it
        // sees decrypted reads.
        readdReadTimeouthHandler(ctx);

        // The codec follows the timeout handler, and the aggregator and simulation handler follow
        // the codec.
        pipeline.addLast(HTTP_SERVER_CODEC_HANDLER_NAME, newHttpServerCodec());
        addApiSimulationHandler(pipeline);
    }

    // NON-TLS /////////////////////////////////////////////////////////////////////////////////

    private void initNonTls(ChannelHandlerContext ctx) {
        String methodSpec = CLASS_NAME + ".initNonTls(ChannelHandlerContext)";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(methodSpec + ": " + "channel id=" + ctx.channel().id());
        }

        // Moves the timeout from the front to the end, ahead of the decoder added next.
        readdReadTimeouthHandler(ctx);

        // Captured once so the anonymous handlers below can log them.
        final Channel channel = ctx.channel();
        final ChannelId channelId = channel.id();
        final SocketAddress remoteAddress = channel.remoteAddress();
        ChannelPipeline pipeline = ctx.pipeline();

        // Decides between HTTP/2 with prior knowledge and HTTP/1.x with a possible h2c upgrade
        pipeline.addLast("nonSslHandler", new ByteToMessageDecoder() {
            @Override
            protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
                ChannelPipeline pipeline = ctx.pipeline();

                // Compares only the bytes available so far, capped at the preface length; for
                // example, 10 bytes that match the first 10 preface bytes satisfy neither branch,
                // so decode returns and waits for more.
                int prefaceLength = Math.min(in.readableBytes(), CONNECTION_PREFACE_LENGTH);
                // A mismatch at any compared byte, such as a request starting "GET /", means
                // HTTP/1.x.
                if (!ByteBufUtil.equals(CONNECTION_PREFACE, CONNECTION_PREFACE.readerIndex(),
                        in, in.readerIndex(), prefaceLength)) {

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(methodSpec + ": " +
                                "channelId=" + channelId + "; remoteAddress=" + remoteAddress +
                                "; not h2 connection preface - will attempt protocol upgrade");
                    }

                    // Create the HTTP upgrade codec factory
                    HttpServerUpgradeHandler.UpgradeCodecFactory upgradeCodecFactory =
                            new HttpServerUpgradeHandler.UpgradeCodecFactory() {
                        @Override
                        public HttpServerUpgradeHandler.UpgradeCodec newUpgradeCodec(CharSequence protocol) {
                            // Only the h2c token yields a codec; for any other protocol, null
                            // tells the upgrade handler that the server cannot upgrade to it.
                            if (AsciiString.contentEquals(Http2CodecUtil.HTTP_UPGRADE_PROTOCOL_NAME, protocol)) {
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug(methodSpec + ": " +
                                            "channelId=" + channelId + "; remoteAddress=" + remoteAddress +
                                            "; h2c - attempt for cleartext upgrade from HTTP/1.1 to HTTP/2");
                                }
                                Http2FrameCodec codec = newConfiguredHttp2FrameCodec();
                                Http2MultiplexHandler handler = newConfiguredHttp2MultiplexHandler();
                                // When an upgrade succeeds, this codec installs the new frame
                                // codec and multiplexer, so the upgraded connection gets the same
                                // stream handling as direct HTTP/2.
                                return new Http2ServerUpgradeCodec(codec, handler);
                            } else {
                                return null;
                            }
                        }
                    };

                    NettyHttpServerCodec httpServerCodec = newHttpServerCodec();
                    int upgradeRequestMaxContentBytes = getUpgradeRequestMaxContentBytes();

                    // The upgrade handler is given the codec so it can remove it when an upgrade
                    // succeeds; upgrade bodies larger than the limit are not aggregated.
                    HttpServerUpgradeHandler upgradeHandler = new HttpServerUpgradeHandler(httpServerCodec,
                            upgradeCodecFactory, upgradeRequestMaxContentBytes) {};

                    // Both handlers are added directly after this decoder, and the second
                    // insertion lands in front of the first, giving the order decoder, codec,
                    // upgrade handler.
                    pipeline.addAfter(ctx.name(), HTTP_SERVER_UPGRADE_HANDLER_NAME, upgradeHandler);
                    // The codec must come before the upgrade handler, which works on decoded HTTP
                    // messages, not bytes.
                    pipeline.addAfter(ctx.name(), HTTP_SERVER_CODEC_HANDLER_NAME, httpServerCodec);

                    // Receives only HttpMessage objects that reach the end of the pipeline, which
                    // means no upgrade took place.
                    pipeline.addLast("http1Handler", new SimpleChannelInboundHandler<HttpMessage>() {
                        @Override
                        protected void channelRead0(ChannelHandlerContext ctx, HttpMessage msg) throws Exception {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug(methodSpec + ": " +
                                        "channelId=" + channelId + "; remoteAddress=" + remoteAddress +
                                        "; talking " + msg.protocolVersion() + " - no upgrade was attempted");
                            }

                            // Marks the channel as HTTP/1.x before any further handlers see the
                            // request.
                            registerNegotiatedProtocol(ctx, HttpProtocolVersion.HTTP1);

                            ChannelPipeline pipeline = ctx.pipeline();
                            addApiSimulationHandler(pipeline);

                            // No upgrade was requested, so the upgrade handler is no longer needed
                            pipeline.remove(HTTP_SERVER_UPGRADE_HANDLER_NAME);

                            // From here on the pipeline handles HTTP objects
                            pipeline.remove(this);

                            // Retained because SimpleChannelInboundHandler releases msg after
                            // channelRead0 returns.
                            ctx.fireChannelRead(ReferenceCountUtil.retain(msg));
                        }
                    });

                    // Removing this decoder passes its buffered bytes on to the HTTP/1.x codec
                    // just inserted after it.
                    pipeline.remove(this);
                } else if (prefaceLength == CONNECTION_PREFACE_LENGTH) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(methodSpec + ": " +
                                "channelId=" + channelId + "; remoteAddress=" + remoteAddress + "; " +
                                "matched h2 connection preface - h2 with prior knowledge (aka direct)");
                    }

                    // Also removes the read timeout added at the start of initNonTls, keeping its
                    // seconds for the streams.
                    initHttp2Pipeline(ctx);

                    // The buffered bytes, preface included, go on to the frame codec, which
                    // expects to read the preface itself.
                    pipeline.remove(this);
                }
            }
        });

        // Removing this initializer hands its buffered bytes to nonSslHandler, which decodes them
        // straight away.
        pipeline.remove(this);
    }

    // ================================================================================================================

    private boolean removeReadTimeoutHandler(ChannelHandlerContext ctx) {
        String methodSpec = CLASS_NAME + ".removeReadTimeoutHandler(ChannelHandlerContext)";
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(methodSpec + ": " + "channel id=" + ctx.channel().id());
        }

        ChannelPipeline pipeline = ctx.pipeline();
        // Does nothing and returns false when no handler holds the name.
        if (pipeline.get(READ_TIMEOUT_HANDLER_NAME) != null) {
            ChannelHandler handler = pipeline.remove(READ_TIMEOUT_HANDLER_NAME);
            // Only a ReadTimeoutHandler reports its timeout; a handler of another type is removed
            // but leaves mReadTimeoutSecs unchanged.
            if (handler instanceof ReadTimeoutHandler) {
                long millis = ((ReadTimeoutHandler) handler).getReaderIdleTimeInMillis();
                // The conversion truncates: 5500 ms becomes 5 seconds, and 800 ms becomes 0.
                mReadTimeoutSecs = (int)TimeUnit.SECONDS.convert(millis, TimeUnit.MILLISECONDS);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(methodSpec + ": " + "channel id=" + ctx.channel().id() +
                        "; removed read timeout handler '" + READ_TIMEOUT_HANDLER_NAME + "'" +
                        " having timeoutSecs=" + mReadTimeoutSecs);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes any handler holding the name, which records its timeout, then appends an
     * HttpReadTimeoutManagerHandler with mReadTimeoutSecs at the end of the pipeline.
     */
    private void readdReadTimeouthHandler(ChannelHandlerContext ctx) {
        String methodSpec = CLASS_NAME + ".readdReadTimeouthHandler(ChannelHandlerContext)";
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(methodSpec + ": " + "channel id=" + ctx.channel().id());
        }

        removeReadTimeoutHandler(ctx);
        ctx.pipeline().addLast(READ_TIMEOUT_HANDLER_NAME, new HttpReadTimeoutManagerHandler(mReadTimeoutSecs));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(methodSpec + ": " + "channel id=" + ctx.channel().id() +
                    "; added new " + READ_TIMEOUT_HANDLER_NAME);
        }
    }

    // ================================================================================================================

    private Http2FrameCodec newConfiguredHttp2FrameCodec() {
        // Each call builds a new codec from the subclass builder; the TLS h2, prior-knowledge and
        // h2c paths all use this method.
        return getHttp2ServerFrameCodecBuilder().build();
    }

    private Http2MultiplexHandler newConfiguredHttp2MultiplexHandler() {
        // A new stream handler per multiplexer; the multiplexer then shares it across all streams
        // of its connection.
        ChannelHandler inboundHandler = new AppHttp2InboundStreamHandler();
        return new Http2MultiplexHandler(inboundHandler);
    }

    private NettyHttpServerCodec newHttpServerCodec() {
        // Called once per HTTP/1.x pipeline, for TLS and for cleartext alike.
        return getHttpServerCodecBuilder().build();
    }

    /**
     * The order is fixed: the handler from getHttpRequestAggregatorBuilder runs before the one
     * from getApiSimulationHandlerBuilder.
     */
    private void addApiSimulationHandler(ChannelPipeline pipeline) {
        pipeline.addLast("httpRequestAggregator", getHttpRequestAggregatorBuilder().build());
        pipeline.addLast("apiSimulationHandler", getApiSimulationHandlerBuilder().build());
    }


    private void registerNegotiatedProtocol(ChannelHandlerContext ctx, HttpProtocolVersion httpProtocolVersion) {
        // Stores the version through HttpProtocolUtils against the given context's channel, which
        // is a stream child channel for HTTP/2.
        HttpProtocolUtils.setHttpProtocolVersion(ctx, httpProtocolVersion);
    }

    // ================================================================================================================

    protected int getUpgradeRequestMaxContentBytes() {
        // Override point; the default is the 102,400-byte limit.
        return DFLT_UPGRADE_REQUEST_MAX_CONTENT_BYTES;
    }


    // Abstract
    // ------------------------------------------------------------------------

    protected abstract Builder<ChannelHandler> getReadTimeoutHandlerBuilder();

    /**
     * Used to create the SslHandler for each TLS connection.
     */
    protected abstract SslContext getSslContext();

    /**
     * Built each time an HTTP/1.x codec is needed.
     */
    protected abstract Builder<NettyHttpServerCodec> getHttpServerCodecBuilder();

    /**
     * Built for every HTTP/2 connection, whether negotiated by ALPN, upgraded from h2c or started
     * with prior knowledge.
     */
    protected abstract Builder<Http2FrameCodec> getHttp2ServerFrameCodecBuilder();

    /**
     * Built once per HTTP/1.x connection and once per HTTP/2 stream.
     */
    protected abstract Builder<ChannelHandler> getHttpRequestAggregatorBuilder();

    /**
     * Built alongside the aggregator and placed after it, at the end of each pipeline.
     */
    protected abstract Builder<ChannelHandler> getApiSimulationHandlerBuilder();

}
