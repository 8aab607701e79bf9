package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.util.Attribute;
import braberix.shaded.io.netty.util.AttributeKey;

/**
 * Keeps the per-channel state of server exchanges: the time the current request started and the
 * channel's {@link OutputDisruptorsServerExchangeCallback}.
 */
public final class ServerExchangeUtils {

    private static final Class<?> CLASS = ServerExchangeUtils.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private static final AttributeKey<Long> ATTRIB_EXCHANGE_START_TIME =
            AttributeKey.valueOf("braberix.exchange.startTime");
    // One callback per channel, since it keeps the state of the current exchange
    private static final AttributeKey<ServerExchangeCallback> ATTRIB_EXCHANGE_CALLBACK =
            AttributeKey.valueOf("braberix.exchange.callback");

    /**
     * Returns the epoch time in milliseconds at which the current request started, or -1 if none
     * was recorded.
     */
    public static long getExchangeStartTime(ChannelHandlerContext ctx) {
        Long time = ctx.channel().attr(ATTRIB_EXCHANGE_START_TIME).get();
        return (time != null) ? time : -1L;
    }

    public static void setExchangeStartTime(ChannelHandlerContext ctx, long epochMillis) {
        ctx.channel().attr(ATTRIB_EXCHANGE_START_TIME).set(epochMillis);
    }

    /**
     * Tells the channel's exchange callback that a request starts to be processed.
     */
    public static void onInboundStart(ChannelHandlerContext ctx) {
        try {
            getCallback(ctx.channel()).onInboundStart(ctx);
        }
        catch (Exception e) {
            logError(CLASS_NAME + ".onInboundStart(ChannelHandlerContext)", ctx, e);
        }
    }

    /**
     * Tells the channel's exchange callback that the response starts to be written.
     */
    public static void onOutboundStart(ChannelHandlerContext ctx) {
        try {
            getCallback(ctx.channel()).onOutboundStart(ctx);
        }
        catch (Exception e) {
            logError(CLASS_NAME + ".onOutboundStart(ChannelHandlerContext)", ctx, e);
        }
    }

    private static ServerExchangeCallback getCallback(Channel channel) {
        Attribute<ServerExchangeCallback> attr = channel.attr(ATTRIB_EXCHANGE_CALLBACK);
        ServerExchangeCallback callback = attr.get();
        if (callback == null) {
            callback = new OutputDisruptorsServerExchangeCallback();
            ServerExchangeCallback previous = attr.setIfAbsent(callback);
            if (previous != null) {
                callback = previous;
            }
        }
        return callback;
    }

    private static void logError(String methodName, ChannelHandlerContext ctx, Exception e) {
        String msg = methodName + ": " + "channel id=" + ctx.channel().id() + "; " + e;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.error(msg, e);
        }
        else {
            LOGGER.error(msg);
        }
    }

    private ServerExchangeUtils() { }
}
