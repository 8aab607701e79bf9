package braberix.shaded.com.braberix.netty;

import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.SimpleChannelInboundHandler;
import braberix.shaded.io.netty.util.concurrent.DefaultPromise;
import braberix.shaded.io.netty.util.concurrent.EventExecutor;
import braberix.shaded.io.netty.util.concurrent.Promise;

/**
 * Simplifies using Netty to request an asynchronous operation and wait for the response and result.
 *
 * @param <T> type of the inbound message object.
 * @param <R> type of the returned result as a Future result, e.g. String, byte[], etc.
 */
public abstract class FutureResultChannelHandler<T, R> extends SimpleChannelInboundHandler<T> {

    private static final Class<?> CLASS = FutureResultChannelHandler.class;
    private static final String CLASS_NAME = CLASS.getName();

    /**
     * Null until an executor is known; futureResult returns null before then.
     */
    private Promise<R> mPromise;


    /**
     * Creates the handler without a promise; the promise is created once the handler is added
     * or the channel becomes active.
     */
    protected FutureResultChannelHandler() {
        mPromise = null;
    }

    /**
     * @param executor {@link EventExecutor} to associate with the promise.
     */
    protected FutureResultChannelHandler(EventExecutor executor) {
        // A null executor defers creating the promise to handlerAdded or channelActive.
        mPromise = (executor != null) ? newPromise(executor) : null;
    }

    /**
     * This will complete only after the connection comes up, the request is made, and all of the response
     * data has been obtained and the result has been generated.
     *
     * @return Promise containing the result, and the error (i.e. if the connection could not come up, etc)
     * if there is one.
     */
    public Promise<R> futureResult() {
        return mPromise;
    }

    private Promise<R> newPromise(EventExecutor executor) {
        return new DefaultPromise<>(executor);
    }


    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        // A promise from the executor constructor is kept; otherwise one is bound to this
        // context's executor.
        if (mPromise == null)
            mPromise = newPromise(ctx.executor());
        super.handlerAdded(ctx);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Covers the case where handlerAdded left no promise, so one exists before reads start.
        if (mPromise == null)
            mPromise = newPromise(ctx.executor());
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        String classMethod = CLASS_NAME + ".channelInactive(ChannelHandlerContext)";
        // If this has happened, it needs to be evident. The promise HAS NOT been resolved and the catcher needs
        // to know.
        if (mPromise != null && !mPromise.isDone())
            mPromise.setFailure(new RuntimeException(classMethod + ": " +
                    "channel with id=" + ctx.channel().id() + " " +
                    "closed before receiving a complete response"));
        // Only a pending promise is failed; one already resolved keeps its result. Failing before
        // passing the event on means no holder waits forever on a closed channel.
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // If an exception has occurred, it should be communicated to the promise and made available to the holder
        // of the promise.
        if (mPromise != null && !mPromise.isDone())
            mPromise.setFailure(cause);
        // The promise takes the cause only if still pending; the exception still passes on down
        // the pipeline.
        super.exceptionCaught(ctx, cause);
    }

    /**
     * Subclasses must complete futureResult(); otherwise it ends only by failure on an exception
     * or on close.
     */
    @Override
    protected abstract void channelRead0(ChannelHandlerContext ctx, T msg) throws Exception;

}
