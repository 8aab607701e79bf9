/*
 * Holds the shared HTTP/1.1 connect and submit logic, and leaves subclasses to convert requests
 * and create the response handler. doConnectFor opens one channel, with TLS and a finished
 * handshake when enabled, and marks the client connected while holding a lock on mConnected.
 * doSubmit then installs a fresh response handler under a fixed pipeline name, fills in a Host
 * header if absent, writes the request and returns the handler's promise. Connecting must come
 * before submitting, since doSubmit uses mClientChannel directly. The builder pins the TLS
 * application protocols to http/1.1 and lets callers switch TLS on or off.
 */
package braberix.shaded.com.braberix.netty.http1.client;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.http.client.HttpClientException;
import braberix.shaded.com.braberix.http.netty.HttpClientBase;
import braberix.shaded.com.braberix.netty.FutureResultChannelHandler;
import braberix.shaded.com.braberix.tls.TlsClientConfig;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelId;
import braberix.shaded.io.netty.channel.ChannelPipeline;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaderNames;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaders;
import braberix.shaded.io.netty.handler.codec.http.HttpObject;
import braberix.shaded.io.netty.handler.ssl.SslHandler;
import braberix.shaded.io.netty.util.concurrent.Future;
import braberix.shaded.io.netty.util.concurrent.Promise;

import java.nio.charset.Charset;

/**
 * Implements some common functionality for building HTTP/1.1 clients.
 *
 * @param <I> the type of the client request.
 *
 * @param <O> the type of the client response.
 */
public abstract class Http1ClientBase<I, O> extends HttpClientBase<I, O>
{

    // --------------------------
    // --- Private constants ----
    // --------------------------

    private final static Class<?> CLASS = Http1ClientBase.class;
    private final static String CLASS_NAME = CLASS.getName();

    // ----------------
    // --- Logger  ----
    // ----------------

    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    // --------------------------
    // --- Protected variables --
    // --------------------------
    protected boolean mUseSsl = false;


    // -----------------------------
    // --- Constructors/factory ----
    // -----------------------------

    protected Http1ClientBase() {
        super();
    }

    @Override
    protected String threadPoolName()
    {
        return "HTTP1-Client";
    }

    @Override
    public boolean useTls()
    {
        // Reports the flag set through the builder's useTls; supplying a TLS config alone does not
        // change it.
        return mUseSsl;
    }

    // --------------------
    // ---- Life cycle ----
    // --------------------

    /**
     * A hook that gives sub-classes a chance to connect.
     *
     * @param request the client request that the connection will be based on (if applicable).
     *
     * @throws Exception if failed to connect to the remote host.
     */
    @Override
    protected final void doConnectFor(I request) throws Exception
    {
        String logPrefix = CLASS_NAME + ".doConnectFor(I httpRequest)";

        // Locking on mConnected makes concurrent callers connect only once: the first opens the
        // channel, and later ones find the flag set and return.
        synchronized (mConnected) {
            if (mConnected.get()) {
                return;
            }
            else if (mUseSsl) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(logPrefix + ": " +
                        "Connecting to HTTP/1 server at " + mRemoteHostAddress + " using TLS/SSL");

                }

                // The TLS initializer adds an SslHandler to the pipeline, and the next line looks
                // it up by class to reach its handshake future.
                mClientChannel = bootstrapAndConnect(new Http1TlsClientChannelInitializer(mTlsClientConfig));
                SslHandler sslHandler = mClientChannel.pipeline().get(SslHandler.class);
                Future<Channel> handshakeFuture = sslHandler.handshakeFuture();

                // Blocks the caller until the handshake finishes, so no request is written before
                // TLS is established.
                handshakeFuture.sync();

                // An unsuccessful handshake becomes an HttpClientException carrying the cause, and
                // mConnected stays false so a later call can try again.
                if (!handshakeFuture.isSuccess()) {
                    Throwable handshakeError = handshakeFuture.cause();
                    String errMsg = logPrefix + ": " +
                        "TLS/SSL handshake with " + mRemoteHostAddress + " failed: " + handshakeError;

                    throw new HttpClientException(errMsg);
                }
                else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(logPrefix + ": " +
                            "channel id=" + mClientChannel.id() +
                            "; completed TLS/SSL handshake with server at " +
                            mClientChannel.remoteAddress() + "; protocol=" + sslHandler.applicationProtocol());
                    }
                }
            }
            else {
                mClientChannel = bootstrapAndConnect(new Http1ClientChannelInitializer());

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(logPrefix + ": " +
                        "channel id=" + mClientChannel.id() +
                        "; connected to HTTP/1 server at " +
                        mClientChannel.remoteAddress() + " over cleartext TCP");
                }
            }

            // Set only after the channel is up and, with TLS, after the handshake succeeded; any
            // exception above skips it.
            mConnected.set(true);
        }
    }

    /**
     * A hook that gives sub-classes a chance to submit a client request to the server already connected to.
     *
     * @param request the client request to send to the remote server.
     *
     * @return a {@link Promise} for the client response.
     *
     * @throws HttpClientException if the channel is not active.
     */
    @Override
    protected Promise<O> doSubmit(I request) throws HttpClientException
    {
        String logPrefix = CLASS_NAME + ".doSubmit(I httpRequest)";

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + ": " +
                "channel id=" + ((mClientChannel != null) ? mClientChannel.id() : null) +
                "; localAddress=" + ((mClientChannel != null) ? mClientChannel.localAddress() : null) +
                "; remoteAddress=" + ((mClientChannel != null) ? mClientChannel.remoteAddress() : null) +
                "; isChannelActive=" + ((mClientChannel != null) ? mClientChannel.isActive() : null));
        }

        FutureResultChannelHandler<?, O> resultHandler;
        ChannelPipeline channelPipeline;

        // Check if there is already a handler. If so, replace it so it can track another result promise.
        resultHandler = newResponseChannelHandler(mClientChannel);
        channelPipeline = mClientChannel.pipeline();

        // The pipeline holds one response handler under the name http1ResponseResultHandler.
        // Replacing it on each call makes it track the new request's promise, and addLast covers
        // the first submit. For example, the second of two sequential submits finds the first
        // handler there and swaps in the fresh one.
        if (channelPipeline.get("http1ResponseResultHandler") != null) {
            channelPipeline.replace("http1ResponseResultHandler", "http1ResponseResultHandler", resultHandler);
        }
        else {
            channelPipeline.addLast("http1ResponseResultHandler", resultHandler);
        }

        // Taken before the write, so the caller gets the promise that this request's response will
        // complete.
        Promise<O> futureResult = resultHandler.futureResult();

        // Convert to a Netty FullHttpRequest and send
        FullHttpRequest fullHttpRequest = toFullHttpRequest(request);

        // Make sure the mandatory "Host" header is present.
        HttpHeaders httpHeaders = fullHttpRequest.headers();

        // HTTP/1.1 requires Host, so when the converted request lacks it, the builder's host and
        // port are used; localhost and 6090 give localhost:6090.
        if (httpHeaders.get(HttpHeaderNames.HOST) == null) {
            httpHeaders.set(HttpHeaderNames.HOST, mRemoteHost + ":" + mRemotePort);
        }

        // The check runs after the handler swap, and an inactive channel is reported by throwing
        // HttpClientException rather than through the promise.
        if (mClientChannel.isActive()) {
            if (LOGGER.isDebugEnabled()) {
                ChannelId channelId = mClientChannel.id();

                if (LOGGER.isTraceEnabled()) {
                    ByteBuf buf = fullHttpRequest.content();
                    // getBytes with an absolute index copies the body without moving the buffer's
                    // reader index, so the logged content is still written afterwards.
                    byte[] bytes = new byte[buf.readableBytes()];
                    buf.getBytes(0, bytes);

                    String content = new String(bytes, Charset.forName("UTF-8"));

                    LOGGER.trace(logPrefix + ": " +
                        "channel id=" + channelId + "; sending request=\n" +
                        fullHttpRequest + "\r\n\r\n" + content);
                }
                else {
                    LOGGER.debug(logPrefix + ": " +
                        "channel id=" + channelId + "; sending the request...");
                }
            }

            // With the void promise no write future is returned, so the caller learns the outcome
            // only through the handler's promise.
            mClientChannel.writeAndFlush(fullHttpRequest, mClientChannel.voidPromise());
        }
        else {
            String errMsg = logPrefix + ": " +
                "detected inactive channel with id=" + mClientChannel.id() +
                " - the connection may have been closed unexpectedly";

            throw new HttpClientException(errMsg);
        }

        return futureResult;
    }

    // ----------------------------------
    // Methods for sub-classes to redefine
    // ----------------------------------

    protected abstract FullHttpRequest toFullHttpRequest(I request);

    /**
     * Called once per doSubmit with the connected channel, and the handler's futureResult is what
     * doSubmit returns.
     */
    protected abstract FutureResultChannelHandler<? extends HttpObject, O> newResponseChannelHandler(Channel channel);

    // ---- BUILDER -----

    /**
     * The base class for building {@code Http1ClientBase} client instances.
     *
     * @param <C> the {@code Http1ClientBase} sub-class.
     */
    public static abstract class BuilderBase<C extends Http1ClientBase<?, ?>> extends HttpClientBase.BuilderBase<C> {

        protected BuilderBase(String remoteHost, int remotePort)
        {
            super(remoteHost, remotePort);
        }

        @Override
        public Http1ClientBase.BuilderBase<C> tlsClientConfig(TlsClientConfig config)
        {
            super.tlsClientConfig(config);

            // Overwrites any application protocols on the client's TLS config, so the handshake
            // advertises only http/1.1. Supplying a config does not turn TLS on, because
            // doConnectFor reads mUseSsl, which useTls sets.
            mHttpClient.mTlsClientConfig.setAppProtocols(new String[]{"http/1.1"});

            return this;
        }

        public Http1ClientBase.BuilderBase<C> useTls(boolean tls) {
            // doConnectFor reads this flag at connect time, so it must be set before connect to
            // take effect.
            mHttpClient.mUseSsl = tls;

            return this;
        }

        @Override
        protected abstract C newHttpClient();
    }
}
