/*
 * Forwards requests to the host they name. send rejects CONNECT, finds the host and port, and
 * answers locally when no host is named, the name does not resolve, or the target is this server.
 * It then calls connect, which opens a client channel on the incoming channel's event loop. That
 * channel goes through an optional upstream proxy and optional TLS, and relays the reply one of
 * two ways: raw bytes back to an HTTP/1 client, or an aggregated response onto an HTTP/2 stream.
 * All instances share one client TLS context, built lazily under a class lock.
 */
package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.net.NetUtils;
import braberix.shaded.com.braberix.netty.ProxyBackendHandler;
import braberix.shaded.com.braberix.proxy.NetworkProxyFactory;
import braberix.shaded.io.netty.bootstrap.Bootstrap;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelFuture;
import braberix.shaded.io.netty.channel.ChannelFutureListener;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelInitializer;
import braberix.shaded.io.netty.channel.ChannelOption;
import braberix.shaded.io.netty.channel.ChannelPipeline;
import braberix.shaded.io.netty.channel.SimpleChannelInboundHandler;
import braberix.shaded.io.netty.channel.socket.nio.NioSocketChannel;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.FullHttpResponse;
import braberix.shaded.io.netty.handler.codec.http.HttpClientCodec;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaderNames;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaderValues;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaders;
import braberix.shaded.io.netty.handler.codec.http.HttpMethod;
import braberix.shaded.io.netty.handler.codec.http.HttpObjectAggregator;
import braberix.shaded.io.netty.handler.codec.http.HttpRequestEncoder;
import braberix.shaded.io.netty.handler.codec.http.HttpResponseStatus;
import braberix.shaded.io.netty.handler.proxy.ProxyHandler;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslContextBuilder;
import braberix.shaded.io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import braberix.shaded.io.netty.handler.timeout.ReadTimeoutHandler;

import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

/**
 * Forwards a request no simlet matched to the host it names (an absolute URI, as sent to a proxy,
 * or else the <code>Host</code> header) and relays the host's response. A request naming the
 * simulator itself is answered "404 Not Found"; a host that cannot be reached gives
 * "502 Bad Gateway". The forwarded request asks the host to close the connection after its
 * response, which ends the relay.
 */
public class NettyHttpRequestForwarder {

    private static final Class<?> CLASS = NettyHttpRequestForwarder.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Caps the aggregated host response, 100 MiB, which is only aggregated on the HTTP/2 path.
     */
    private static final int MAX_RESPONSE_CONTENT_BYTES = 100 * 1024 * 1024;
    /**
     * Built on first use by getClientSslContext and then reused for every TLS connection of every
     * instance.
     */
    private static SslContext clClientSslContext = null;

    /**
     * Fixed: 10 s to connect, then 30 s without reading any data before the backend channel is
     * dropped.
     */
    private final int mConnTimeoutMillis = 10000;
    private final int mReadTimeoutMillis = 30000;

    public int connTimeoutMillis() {
        return mConnTimeoutMillis;
    }

    public int readTimeoutMillis() {
        return mReadTimeoutMillis;
    }

    /**
     * Forwards the request. The request is retained while it is being forwarded; the caller
     * releases its own reference.
     *
     * @param ctx the context of the handler that received the request
     * @param request the request
     * @param proxyFactory the factory of the upstream proxy to connect through, or null
     * @throws Exception if the request's URI or host cannot be parsed
     */
    public void send(ChannelHandlerContext ctx, FullHttpRequest request, NetworkProxyFactory<ProxyHandler> proxyFactory)
            throws Exception {
        final String METHOD_NAME = CLASS_NAME + ".send(ChannelHandlerContext, FullHttpRequest, NetworkProxyFactory)";

        // CONNECT tunnels are not handled, so they get a 502 before any URI parsing.
        if (HttpMethod.CONNECT.equals(request.method())) {
            NettyHttpResponseSender.sendRaw(ctx, HttpResponseStatus.BAD_GATEWAY, "CONNECT not supported");
            return;
        }

        // Starts from what HttpProtocolUtils.backendUsesTls reports for this connection; an https
        // absolute URI below can only turn TLS on, never off.
        boolean useTls = HttpProtocolUtils.backendUsesTls(ctx);
        String host = null;
        int port = -1;
        String uri = request.uri();
        if (uri.regionMatches(true, 0, "http://", 0, 7) || uri.regionMatches(true, 0, "https://", 0, 8)) {
            URI target = new URI(uri);
            useTls = useTls || "https".equalsIgnoreCase(target.getScheme());
            host = target.getHost();
            port = target.getPort();
            String path = target.getRawPath();
            request.setUri(((path == null || path.isEmpty()) ? "/" : path)
                    + ((target.getRawQuery() != null) ? "?" + target.getRawQuery() : ""));
        }
        else {
            String hostHeader = request.headers().get(HttpHeaderNames.HOST);
            if (hostHeader != null && hostHeader.trim().length() > 0) {
                // The "//" prefix makes URI parse the header as an authority, so "h:81" gives host
                // h and port 81. Without a port, getPort returns -1.
                URI authority = new URI("//" + hostHeader.trim());
                host = authority.getHost();
                port = authority.getPort();
            }
        }
        // Null when there is no usable Host header, or when the authority is not server-based
        // (URI.getHost then returns null).
        if (host == null) {
            NettyHttpResponseSender.sendRaw(ctx, HttpResponseStatus.NOT_FOUND, "No simlet matched the request");
            return;
        }
        // -1 means no explicit port, so the default is 443 with TLS and 80 without.
        if (port < 0) {
            port = useTls ? 443 : 80;
        }

        // The constructor tries to resolve the name, and isUnresolved is true when that lookup
        // failed.
        InetSocketAddress destination = new InetSocketAddress(host, port);
        if (destination.isUnresolved()) {
            NettyHttpResponseSender.sendRaw(ctx, HttpResponseStatus.BAD_GATEWAY, "Unknown host " + host);
            return;
        }
        if (isSimulatorItself(ctx.channel().localAddress(), destination)) {
            // Forwarding would loop back here
            NettyHttpResponseSender.sendRaw(ctx, HttpResponseStatus.NOT_FOUND, "No simlet matched the request");
            return;
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(METHOD_NAME + ": " + "channel id=" + ctx.channel().id() + "; forwarding "
                    + request.method() + " " + request.uri() + " to " + destination + (useTls ? " over TLS" : ""));
        }
        connect(ctx, request, destination, host, useTls, proxyFactory);
    }

    private void connect(final ChannelHandlerContext ctx, final FullHttpRequest request, final InetSocketAddress destination,
                         final String host, boolean useTls, final NetworkProxyFactory<ProxyHandler> proxyFactory)
            throws SSLException {
        final String METHOD_NAME = CLASS_NAME + ".connect(...)";
        // Chooses both the AUTO_READ setting and which relay pipeline is built below.
        final boolean http2 = HttpProtocolUtils.isProtocolHttp2(ctx);
        // The client TLS context is only built when some request actually needs TLS.
        final SslContext sslContext = useTls ? getClientSslContext() : null;
        final int port = destination.getPort();

        // Registering on the incoming channel's event loop runs both channels' handlers on one
        // thread.
        Bootstrap bootstrap = new Bootstrap()
                .group(ctx.channel().eventLoop())
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, mConnTimeoutMillis)
                // ProxyBackendHandler reads one message at a time
                .option(ChannelOption.AUTO_READ, http2)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ChannelPipeline pipeline = ch.pipeline();
                        // The proxy handler goes first so that TLS and HTTP traffic pass through
                        // the proxy tunnel. Outbound data flows tail to head, so it is encrypted
                        // before the proxy handler sees it.
                        ProxyHandler proxyHandler = (proxyFactory != null) ? proxyFactory.newProxy(host, port) : null;
                        if (proxyHandler != null) {
                            pipeline.addLast(proxyHandler);
                        }
                        if (sslContext != null) {
                            // Passes host and port as the TLS peer, so the engine can send the
                            // name as SNI.
                            pipeline.addLast(sslContext.newHandler(ch.alloc(), host, port));
                        }
                        // Fires after 30 s without inbound data and closes the backend channel.
                        pipeline.addLast(new ReadTimeoutHandler(mReadTimeoutMillis, TimeUnit.MILLISECONDS));
                        if (http2) {
                            // An HTTP/2 stream takes HTTP objects, not the host's raw bytes
                            pipeline.addLast(new HttpClientCodec(), new HttpObjectAggregator(MAX_RESPONSE_CONTENT_BYTES),
                                    new Http2ResponseRelay(ctx));
                        }
                        else {
                            // Only the request is encoded; ProxyBackendHandler copies the host's
                            // response bytes to the client channel unparsed.
                            pipeline.addLast(new HttpRequestEncoder(), new ProxyBackendHandler(ctx.channel()));
                        }
                    }
                });

        // The caller releases its own reference once send returns, but the write happens later.
        // This extra reference is released by writeAndFlush, or explicitly when the connect fails.
        request.retain();
        bootstrap.connect(destination).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    HttpHeaders headers = request.headers();
                    // Iterates over a copy because headers are removed during the loop. Names are
                    // matched case-insensitively.
                    for (String name : new ArrayList<>(headers.names())) {
                        if (name.toLowerCase().startsWith("x-http2-")) {
                            headers.remove(name);
                        }
                    }
                    // Proxy-Connection only applies to the client-to-proxy hop and is not passed
                    // to the host.
                    headers.remove("Proxy-Connection");
                    headers.set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
                    // If the write fails, the backend channel is closed; on the HTTP/2 path its
                    // channelInactive then answers 502.
                    future.channel().writeAndFlush(request).addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
                }
                else {
                    request.release();
                    // future.cause() carries the connect error, e.g. a timeout after
                    // mConnTimeoutMillis.
                    String msg = "Failed to connect to " + host + ":" + port + ": " + future.cause();
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(METHOD_NAME + ": " + "channel id=" + ctx.channel().id() + "; " + msg);
                    }
                    NettyHttpResponseSender.sendRaw(ctx, HttpResponseStatus.BAD_GATEWAY, msg);
                }
            }
        });
    }

    /**
     * The destination is the simulator itself when it is a loopback, wildcard or own address on the
     * port the request came in on.
     */
    private static boolean isSimulatorItself(SocketAddress localAddress, InetSocketAddress destination) throws Exception {
        // NetUtils.isLocalAddressSame is checked first; the port test below adds the other cases.
        if (NetUtils.isLocalAddressSame(localAddress, destination)) {
            return true;
        }
        if (localAddress instanceof InetSocketAddress && ((InetSocketAddress) localAddress).getPort() == destination.getPort()) {
            // getByInetAddress returns non-null when some local interface holds that address.
            return destination.getAddress().equals(((InetSocketAddress) localAddress).getAddress())
                    || NetworkInterface.getByInetAddress(destination.getAddress()) != null;
        }
        return false;
    }

    /**
     * Synchronized so that concurrent first calls build only one context.
     */
    private static synchronized SslContext getClientSslContext() throws SSLException {
        if (clClientSslContext == null) {
            clClientSslContext = SslContextBuilder.forClient().trustManager(InsecureTrustManagerFactory.INSTANCE).build();
        }
        return clClientSslContext;
    }

    /**
     * Writes the host's aggregated response to the HTTP/2 stream the request came on, or a
     * "502 Bad Gateway" if none comes.
     */
    private static class Http2ResponseRelay extends SimpleChannelInboundHandler<FullHttpResponse> {

        private final ChannelHandlerContext mStreamCtx;
        /**
         * Guarantees one answer per stream. Closing after a success triggers channelInactive,
         * which would otherwise send a second, 502 response.
         */
        private boolean mAnswered = false;

        Http2ResponseRelay(ChannelHandlerContext streamCtx) {
            mStreamCtx = streamCtx;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpResponse response) {
            mAnswered = true;
            // SimpleChannelInboundHandler releases the message after channelRead0 returns, so it
            // is retained once and that reference passes to the stream write.
            mStreamCtx.writeAndFlush(response.retain()).addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
            // One request, one response: the backend channel is done after it.
            ctx.close();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // After this, close leads to channelInactive, whose 502 is then skipped because
            // mAnswered is already set.
            answerBadGateway("Forwarding failed: " + cause);
            ctx.close();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            answerBadGateway("The host closed the connection without a response");
            // The inactive event is still passed on down the pipeline.
            super.channelInactive(ctx);
        }

        private void answerBadGateway(String msg) {
            // The first caller wins, so an exception followed by inactivity sends only one 502.
            if (!mAnswered) {
                mAnswered = true;
                NettyHttpResponseSender.sendRaw(mStreamCtx, HttpResponseStatus.BAD_GATEWAY, msg);
            }
        }
    }
}
