package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelPromise;
import braberix.shaded.io.netty.handler.codec.http.HttpObject;
import braberix.shaded.io.netty.handler.codec.http.LastHttpContent;
import braberix.shaded.io.netty.handler.timeout.ReadTimeoutHandler;

/**
 * A read timeout that closes a connection or stream which stays idle, but never one whose request
 * is waiting for its response: a simlet with a long latency is not cut. The time counts again from
 * each write.
 */
public class HttpReadTimeoutManagerHandler extends ReadTimeoutHandler {

    private boolean mAwaitingResponse = false;

    public HttpReadTimeoutManagerHandler(int timeoutSecs) {
        super(timeoutSecs);
    }

    /**
     * Raw bytes (HTTP/1, read before the HTTP codec) or the last part of a request (an HTTP/2
     * stream, read after the frame codec) mean a response is due.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (!(msg instanceof HttpObject) || msg instanceof LastHttpContent) {
            mAwaitingResponse = true;
        }
        super.channelRead(ctx, msg);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        mAwaitingResponse = false;
        resetReadTimeout();
        super.write(ctx, msg, promise);
    }

    @Override
    protected void readTimedOut(ChannelHandlerContext ctx) throws Exception {
        if (!mAwaitingResponse) {
            super.readTimedOut(ctx);
        }
    }
}
