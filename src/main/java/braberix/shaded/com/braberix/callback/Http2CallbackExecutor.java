/*
 * Sends one HTTP/2 callback per call of schedule, in two phases. schedule resolves the request,
 * host and port from the spec's placeholders at once, so the delayed task captures finished
 * values; send then opens a new channel on a single event loop group shared by all callbacks. Two
 * futures tie the waiting task to Netty's handlers: ready completes when the pipeline can carry
 * the request, and response when a status or a failure arrives. The order is connect, wait for
 * ready, write, wait for the response, then close.
 */
package braberix.shaded.com.braberix.callback;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.http.netty.NettyHttpUtils;
import braberix.shaded.com.braberix.http.output.placeholder.HttpRequestCompositePlaceholder;
import braberix.shaded.com.braberix.http2.Http2ConnectMethod;
import braberix.shaded.com.braberix.output.OutputContext;
import braberix.shaded.io.netty.bootstrap.Bootstrap;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelInitializer;
import braberix.shaded.io.netty.channel.ChannelOption;
import braberix.shaded.io.netty.channel.ChannelPipeline;
import braberix.shaded.io.netty.channel.EventLoopGroup;
import braberix.shaded.io.netty.channel.SimpleChannelInboundHandler;
import braberix.shaded.io.netty.channel.nio.NioEventLoopGroup;
import braberix.shaded.io.netty.channel.socket.SocketChannel;
import braberix.shaded.io.netty.channel.socket.nio.NioSocketChannel;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.FullHttpResponse;
import braberix.shaded.io.netty.handler.codec.http.HttpClientCodec;
import braberix.shaded.io.netty.handler.codec.http.HttpClientUpgradeHandler;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaderNames;
import braberix.shaded.io.netty.handler.codec.http.HttpResponseStatus;
import braberix.shaded.io.netty.handler.codec.http2.DefaultHttp2Connection;
import braberix.shaded.io.netty.handler.codec.http2.DelegatingDecompressorFrameListener;
import braberix.shaded.io.netty.handler.codec.http2.Http2ClientUpgradeCodec;
import braberix.shaded.io.netty.handler.codec.http2.Http2Connection;
import braberix.shaded.io.netty.handler.codec.http2.HttpConversionUtil;
import braberix.shaded.io.netty.handler.codec.http2.HttpToHttp2ConnectionHandler;
import braberix.shaded.io.netty.handler.codec.http2.HttpToHttp2ConnectionHandlerBuilder;
import braberix.shaded.io.netty.handler.codec.http2.InboundHttp2ToHttpAdapterBuilder;
import braberix.shaded.io.netty.handler.ssl.ApplicationProtocolConfig;
import braberix.shaded.io.netty.handler.ssl.ApplicationProtocolNames;
import braberix.shaded.io.netty.handler.ssl.ApplicationProtocolNegotiationHandler;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslContextBuilder;
import braberix.shaded.io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import braberix.shaded.io.netty.util.concurrent.DefaultThreadFactory;

import com.braberix.http.HttpRequest;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends callbacks over HTTP/2 with Netty's HTTP/2 codec, one connection per callback, set up as
 * the spec's {@link Http2ConnectMethod} says: TLS with ALPN (trusting any certificate), cleartext
 * with prior knowledge, or cleartext upgraded from HTTP/1.1 (the callback request itself carries the
 * upgrade). The outcome is only logged; it never affects the simulated response.
 */
public class Http2CallbackExecutor implements CallbackExecutor {
    private static final Class<?> CLASS = Http2CallbackExecutor.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Caps, at 10 MiB (10,485,760 bytes), the body aggregated into one response, both by the
     * HTTP/2 adapter and by the HTTP/1.1 upgrade handler.
     */
    private static final int MAX_CONTENT_LENGTH = 10 * 1024 * 1024;

    /**
     * Created lazily by eventLoopGroup() and read only through it, so all callbacks of all
     * instances share one group.
     */
    private static EventLoopGroup clEventLoopGroup = null;

    /**
     * Builds the request now, from the response's context, and sends it after the spec's delay.
     */
    @Override
    public void schedule(ScheduledExecutorService executor, OutputContext outputContext, CallbackSpec spec)
            throws Exception {
        final String METHOD_NAME = CLASS_NAME + ".schedule(ScheduledExecutorService, OutputContext, CallbackSpec)";
        if (outputContext == null) {
            LOGGER.error(METHOD_NAME + ": " + "no output context; the callback is not sent");
            return;
        }
        // The cast requires an Http2CallbackSpec; any other spec type throws ClassCastException
        // out of schedule.
        Http2ConnectMethod connectMethod = ((Http2CallbackSpec) spec).getConnectMethod();
        HttpRequestCompositePlaceholder placeholders = spec.getHttpCallbackPlaceholders();
        HttpRequest request = placeholders.getValue(outputContext);
        String host = placeholders.host(outputContext);
        // Only TLS_ALPN falls back to port 443; both cleartext methods fall back to 80.
        int port = placeholders.port(outputContext, (connectMethod == Http2ConnectMethod.TLS_ALPN) ? 443 : 80);
        spec.scheduleAfterDelay(executor, () -> send(request, connectMethod, host, port, spec));
    }

    private static void send(HttpRequest request, Http2ConnectMethod connectMethod, String host, int port,
                             CallbackSpec spec) {
        final String METHOD_NAME = CLASS_NAME + ".send(HttpRequest, Http2ConnectMethod, String, int, CallbackSpec)";
        boolean useTls = connectMethod == Http2ConnectMethod.TLS_ALPN;
        String target = request.method() + " " + (useTls ? "https" : "http") + "://" + host + ":" + port +
                request.uri() + " (HTTP/2, " + connectMethod + ")";

        // The converted request is reference-counted and belongs to this method until it is
        // written.
        FullHttpRequest nettyRequest = NettyHttpUtils.toFullHttpRequest(request);
        // A Host header already in the request wins; otherwise it becomes host:port, e.g.
        // "h:8080".
        if (!nettyRequest.headers().contains(HttpHeaderNames.HOST)) {
            nettyRequest.headers().set(HttpHeaderNames.HOST, host + ":" + port);
        }
        if (connectMethod != Http2ConnectMethod.UPGRADE) {
            // The upgrade request goes out as HTTP/1.1; the others are converted to HTTP/2 frames,
            // which need the scheme.
            nettyRequest.headers().set(HttpConversionUtil.ExtensionHeaderNames.SCHEME.text(), useTls ? "https" : "http");
        }

        // ready completes right after connect in cleartext and after ALPN settles on h2 over TLS;
        // response is completed by ResponseHandler with the status or a failure.
        CompletableFuture<Void> ready = new CompletableFuture<>();
        CompletableFuture<HttpResponseStatus> response = new CompletableFuture<>();
        // Stays null if connect fails, so finally closes only a channel that was opened.
        Channel channel = null;
        try {
            // The connect timeout bounds the TCP connect here and, separately, the wait on ready
            // below, so a TLS handshake gets its own full budget.
            Bootstrap bootstrap = new Bootstrap()
                    .group(eventLoopGroup())
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, spec.getConnectTimeoutMillis())
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            // Runs when the channel is registered, before the connect completes,
                            // so every handler is in place before any byte is read.
                            initPipeline(ch, connectMethod, host, port, ready, response);
                        }
                    });
            // sync() rethrows a failed connect, which lands in the generic catch below.
            channel = bootstrap.connect(host, port).sync().channel();
            // In cleartext no handler completes ready, so without this the wait below would always
            // end in a timeout; for UPGRADE the switch happens with the callback request itself,
            // after this point.
            if (!useTls) {
                ready.complete(null);
            }
            // Throws TimeoutException if ALPN has not settled in time, or ExecutionException
            // carrying the handshake or protocol failure, before anything is written.
            ready.get(spec.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS);
            // The channel releases the request once written.
            channel.writeAndFlush(nettyRequest);
            // Clearing the reference hands ownership to the channel, so finally releases the
            // request only if it was never written.
            nettyRequest = null;
            // The read timeout counts from the write, not from the connect.
            HttpResponseStatus status = response.get(spec.getReadTimeoutMillis(), TimeUnit.MILLISECONDS);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(METHOD_NAME + ": " + "callback " + target + " answered with status " + status);
            }
        }
        catch (TimeoutException e) {
            // Covers both waits, on ready and on response, so the message does not tell which
            // phase ran out.
            LOGGER.error(METHOD_NAME + ": " + "callback " + target + ": no answer within the timeout");
        }
        catch (ExecutionException e) {
            // Unwrapped to log the failure a handler set, e.g. the ALPN refusal or a closed
            // connection.
            LOGGER.error(METHOD_NAME + ": " + "callback " + target + " failed: " + e.getCause());
        }
        catch (Exception e) {
            // Catches what the other two miss, such as a connect failure rethrown by sync().
            LOGGER.error(METHOD_NAME + ": " + "callback " + target + " failed: " + e);
        }
        finally {
            if (nettyRequest != null) {
                nettyRequest.release();
            }
            if (channel != null) {
                // Closing may make ResponseHandler fail the future again, which has no effect once
                // it has completed.
                channel.close();
            }
        }
    }

    private static void initPipeline(SocketChannel ch, Http2ConnectMethod connectMethod, String host, int port,
                                     CompletableFuture<Void> ready, CompletableFuture<HttpResponseStatus> response)
            throws Exception {
        // false makes it the client side of the connection, so this end opens its streams with odd
        // ids.
        Http2Connection connection = new DefaultHttp2Connection(false);
        // Outbound, it turns HTTP/1 request objects into HTTP/2 frames; inbound, frames are
        // decompressed and aggregated into a FullHttpResponse for responseHandler.
        HttpToHttp2ConnectionHandler connectionHandler = new HttpToHttp2ConnectionHandlerBuilder()
                .frameListener(new DelegatingDecompressorFrameListener(connection,
                        new InboundHttp2ToHttpAdapterBuilder(connection).maxContentLength(MAX_CONTENT_LENGTH).build(), 0))
                .connection(connection)
                .build();
        // One instance, added in each branch below, so the same future is completed whatever the
        // connect method.
        ChannelHandler responseHandler = new ResponseHandler(response);
        ChannelPipeline pipeline = ch.pipeline();

        // default covers cleartext with prior knowledge and any other non-null value of the enum.
        switch (connectMethod) {
            case TLS_ALPN:
                // The client offers only h2. With NO_ADVERTISE and ACCEPT a server that picks no
                // protocol still completes the handshake, and the negotiation handler then reports
                // its fallback, http/1.1, which fails ready below.
                SslContext sslContext = SslContextBuilder.forClient()
                        .trustManager(InsecureTrustManagerFactory.INSTANCE)
                        .applicationProtocolConfig(new ApplicationProtocolConfig(
                                ApplicationProtocolConfig.Protocol.ALPN,
                                ApplicationProtocolConfig.SelectorFailureBehavior.NO_ADVERTISE,
                                ApplicationProtocolConfig.SelectedListenerFailureBehavior.ACCEPT,
                                ApplicationProtocolNames.HTTP_2))
                        .build();
                // Passing host and port lets the engine send the host name in the handshake.
                pipeline.addLast(sslContext.newHandler(ch.alloc(), host, port));
                pipeline.addLast(new ApplicationProtocolNegotiationHandler(ApplicationProtocolNames.HTTP_1_1) {
                    @Override
                    protected void configurePipeline(ChannelHandlerContext ctx, String protocol) {
                        // Handlers are added before ready completes, so send never writes the
                        // request ahead of the HTTP/2 handler.
                        if (ApplicationProtocolNames.HTTP_2.equals(protocol)) {
                            ctx.pipeline().addLast(connectionHandler, responseHandler);
                            ready.complete(null);
                        }
                        else {
                            // Anything but h2 fails ready, so send gets an ExecutionException
                            // before writing.
                            ready.completeExceptionally(new IOException("the server did not agree to HTTP/2 (ALPN: " +
                                    protocol + ")"));
                            ctx.close();
                        }
                    }

                    @Override
                    protected void handshakeFailure(ChannelHandlerContext ctx, Throwable cause) {
                        // A failed handshake reaches send the same way, through ready.
                        ready.completeExceptionally(cause);
                        ctx.close();
                    }
                });
                break;
            case UPGRADE:
                // The request goes out as HTTP/1.1 with upgrade headers through the codec; on a
                // switch the upgrade handler puts connectionHandler in place, and the answer
                // reaches responseHandler as a FullHttpResponse.
                HttpClientCodec sourceCodec = new HttpClientCodec();
                pipeline.addLast(sourceCodec,
                        new HttpClientUpgradeHandler(sourceCodec, new Http2ClientUpgradeCodec(connectionHandler),
                                MAX_CONTENT_LENGTH),
                        responseHandler);
                break;
            default:
                // Prior knowledge: the connection handler speaks HTTP/2 from the first byte, with
                // no negotiation.
                pipeline.addLast(connectionHandler, responseHandler);
                break;
        }
    }

    /**
     * synchronized so two first callbacks at once still create just one group.
     */
    private static synchronized EventLoopGroup eventLoopGroup() {
        if (clEventLoopGroup == null) {
            // Daemon threads: the group is shared by all callbacks and never stops the JVM from exiting.
            clEventLoopGroup = new NioEventLoopGroup(1, new DefaultThreadFactory("HTTP2-Callback", true));
        }
        return clEventLoopGroup;
    }

    /**
     * Completes the future with the status of the response, or with the failure of the connection.
     */
    private static class ResponseHandler extends SimpleChannelInboundHandler<FullHttpResponse> {
        /**
         * Owned by send; this handler only completes it, and the first completion wins.
         */
        private final CompletableFuture<HttpResponseStatus> mResponse;

        ResponseHandler(CompletableFuture<HttpResponseStatus> response) {
            mResponse = response;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpResponse msg) {
            // Only the status is kept; SimpleChannelInboundHandler releases msg after this method
            // returns.
            mResponse.complete(msg.status());
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // Turns a refused upgrade into a failure, so send stops at once instead of waiting for
            // the read timeout.
            if (evt == HttpClientUpgradeHandler.UpgradeEvent.UPGRADE_REJECTED) {
                mResponse.completeExceptionally(new IOException("the server refused the upgrade to HTTP/2"));
            }
            // Passes every event on, the rejection included.
            super.userEventTriggered(ctx, evt);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // Closing also triggers channelInactive, whose later completion then has no effect.
            mResponse.completeExceptionally(cause);
            ctx.close();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            // If the connection drops first, send fails at once rather than after the read
            // timeout; after a response this has no effect.
            mResponse.completeExceptionally(new IOException("connection closed before the response"));
            super.channelInactive(ctx);
        }
    }
}
