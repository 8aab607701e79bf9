package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.common.type.FutureResult;
import braberix.shaded.com.braberix.http.client.HttpClientException;
import braberix.shaded.com.braberix.tls.TlsClientConfig;
import braberix.shaded.io.netty.bootstrap.Bootstrap;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelOption;
import braberix.shaded.io.netty.channel.EventLoopGroup;
import braberix.shaded.io.netty.channel.nio.NioEventLoopGroup;
import braberix.shaded.io.netty.channel.socket.nio.NioSocketChannel;
import braberix.shaded.io.netty.util.concurrent.DefaultThreadFactory;
import braberix.shaded.io.netty.util.concurrent.Promise;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the Netty HTTP clients: one connection to one remote host, on an event loop of its own.
 *
 * @param <I> the type of the client request
 * @param <O> the type of the client response
 */
public abstract class HttpClientBase<I, O> {

    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    protected Channel mClientChannel = null;
    protected final AtomicBoolean mConnected = new AtomicBoolean(false);
    protected String mRemoteHost = null;
    protected int mRemotePort = 0;
    /** "host:port", for messages. */
    protected String mRemoteHostAddress = null;
    protected TlsClientConfig mTlsClientConfig = new TlsClientConfig();
    private EventLoopGroup mEventLoopGroup = null;
    protected int mConnectTimeoutMillis = CONNECT_TIMEOUT_MILLIS;

    protected HttpClientBase() {
    }

    /**
     * Returns the name of the client's threads.
     */
    protected abstract String threadPoolName();

    public abstract boolean useTls();

    /**
     * Connects to the remote host, if not connected yet.
     *
     * @param request the request the connection is for, or null
     */
    protected abstract void doConnectFor(I request) throws Exception;

    /**
     * Sends a request on the connection.
     *
     * @return the promise of the response
     */
    protected abstract Promise<O> doSubmit(I request) throws HttpClientException;

    /**
     * Connects to the remote host and returns the connection's channel, initialized by the given
     * handler.
     *
     * @throws Exception if the connection cannot be made, e.g. a <code>ConnectException</code>
     */
    protected Channel bootstrapAndConnect(ChannelHandler initializer) throws Exception {
        synchronized (mConnected) {
            if (mEventLoopGroup == null) {
                mEventLoopGroup = new NioEventLoopGroup(1, new DefaultThreadFactory(threadPoolName()));
            }
        }
        return new Bootstrap()
                .group(mEventLoopGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, mConnectTimeoutMillis)
                .handler(initializer)
                .connect(mRemoteHost, mRemotePort).sync().channel();
    }

    /**
     * Connects to the remote host.
     */
    public void connect() throws Exception {
        doConnectFor(null);
    }

    /**
     * Sends a request, connecting first if needed.
     *
     * @return the future result holding the response
     */
    public FutureResult<O> submit(I request) throws Exception {
        doConnectFor(request);
        return new PromiseFutureResult<>(doSubmit(request));
    }

    /**
     * Closes the connection and stops the client's threads.
     */
    public void disconnect() {
        synchronized (mConnected) {
            if (mClientChannel != null) {
                mClientChannel.close().awaitUninterruptibly();
                mClientChannel = null;
            }
            mConnected.set(false);
            if (mEventLoopGroup != null) {
                mEventLoopGroup.shutdownGracefully(0L, 200L, TimeUnit.MILLISECONDS);
                mEventLoopGroup = null;
            }
        }
    }

    /**
     * A {@link FutureResult} backed by a Netty promise.
     */
    private static class PromiseFutureResult<T> implements FutureResult<T> {

        private final Promise<T> mPromise;

        PromiseFutureResult(Promise<T> promise) {
            mPromise = promise;
        }

        @Override
        public boolean isDone() {
            return mPromise.isDone();
        }

        @Override
        public boolean isSuccess() {
            return mPromise.isSuccess();
        }

        @Override
        public boolean await(long timeoutMillis, TimeUnit theUnits) throws InterruptedException {
            return mPromise.await(timeoutMillis, theUnits);
        }

        @Override
        public FutureResult<T> sync() throws InterruptedException {
            mPromise.await();
            return this;
        }

        @Override
        public FutureResult<T> result(T result) {
            mPromise.trySuccess(result);
            return this;
        }

        @Override
        public T result() {
            return mPromise.getNow();
        }

        @Override
        public Throwable failure() {
            return mPromise.cause();
        }

        @Override
        public FutureResult<T> failure(Throwable cause) {
            mPromise.tryFailure(cause);
            return this;
        }
    }

    /**
     * Base of the client builders.
     *
     * @param <C> the type of the client built
     */
    public static abstract class BuilderBase<C extends HttpClientBase<?, ?>> {

        protected final C mHttpClient;

        protected BuilderBase(String remoteHost, int remotePort) {
            mHttpClient = newHttpClient();
            mHttpClient.mRemoteHost = remoteHost;
            mHttpClient.mRemotePort = remotePort;
            mHttpClient.mRemoteHostAddress = remoteHost + ":" + remotePort;
        }

        /**
         * Sets the TLS client config, in place of the default one.
         */
        public BuilderBase<C> tlsClientConfig(TlsClientConfig config) {
            mHttpClient.mTlsClientConfig = config;
            return this;
        }

        /**
         * Sets the connect timeout, in place of the default of 10,000 ms.
         */
        public BuilderBase<C> connectTimeoutMillis(int connectTimeoutMillis) {
            mHttpClient.mConnectTimeoutMillis = connectTimeoutMillis;
            return this;
        }

        protected abstract C newHttpClient();

        public C build() {
            return mHttpClient;
        }
    }
}
