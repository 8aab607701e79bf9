/*
 * Turns a complete Netty HTTP response read from the channel into an HttpResponse and uses it to
 * fulfil the handler's promise, whose executor is the channel's event loop. The steps run in a
 * fixed order: convert, trace-log, complete the promise, then release the Netty message.
 */
package braberix.shaded.com.braberix.netty.http1.client;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.http.netty.NettyHttpUtils;
import braberix.shaded.com.braberix.netty.FutureResultChannelHandler;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.handler.codec.http.FullHttpResponse;
import braberix.shaded.io.netty.util.ReferenceCountUtil;

import com.braberix.http.HttpResponse;

/**
 * One instance serves one response, since a second read would call setSuccess on a Netty promise
 * that is already complete.
 */
class Http1ResponseResultHandler extends FutureResultChannelHandler<FullHttpResponse, HttpResponse> {

    // --------------------------
    // --- Private constants ----
    // --------------------------

    private final static Class<?> CLASS = Http1ResponseResultHandler.class;
    private final static String CLASS_NAME = CLASS.getName();

    // ----------------
    // --- Logger  ----
    // ----------------

    private final static Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    // ----------------------
    // --- Constructors  ----
    // ----------------------

    public Http1ResponseResultHandler(Channel channel) {
        // The promise uses the channel's event loop executor
        super(channel.eventLoop());
    }

    // ---------------------------------
    // ---  Protected instance methods ---
    // ---------------------------------

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpResponse fullHttpResponse) throws Exception
    {
        String logPrefix = CLASS_NAME + "$FutureResultChannelHandler.channelRead0(...)";

        // Conversion happens before the release below, while the Netty message still holds its
        // content.
        HttpResponse httpResponse = NettyHttpUtils.toHttpResponse(fullHttpResponse);

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(logPrefix + ": " +
                "futureResult=\n" + httpResponse);
        }

        // Set the response as the async task result
        futureResult().setSuccess(httpResponse);
        // Releases the reference-counted Netty response once the promise holds the converted
        // result.
        ReferenceCountUtil.release(fullHttpResponse);
    }

}
