package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelFuture;
import braberix.shaded.io.netty.channel.ChannelFutureListener;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;

/**
 * Channel utilities for common functions.
 *
 */
public class ChannelUtils {

    // Class constants
    private static final Class<?> CLASS = ChannelUtils.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);


    /**
     * ChannelFuture listener for a channel that should be closed when an operation completes.
     * Appropriate after a ChannelHandlerContext write.
     */
    public final static ChannelFutureListener CLOSE_CHANNEL_FUTURE_LISTENER = new ChannelFutureListener() {

        // Runs whether the write succeeded or failed, so the channel is closed either way.
        @Override
        public void operationComplete(ChannelFuture future) {
            final Channel channel = future.channel();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(CLASS_NAME + ": " + "closing channel with id=" + channel.id() +
                        ", remoteAddress=" + channel.remoteAddress());
            }
            // If debug message is turned on, listen on the ChannelFuture of 'close'
            // just for the debug message. Otherwise, simply close the channel
            if (LOGGER.isDebugEnabled()) {
                // The close future is listened to only to log the result; without debug no
                // listener is added.
                channel.close().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        LOGGER.debug(CLASS_NAME + ": " + "channel closed; " +
                                "channel id=" + channel.id() + ", " +
                                "remoteAddress=" + channel.remoteAddress());
                    }
                });
            } else {
                channel.close();
            }
        }

    };

    /**
     * Manages the details of either placing bytes in an output stream or flushing an output stream. The bytes will be written
     * to the channel and the cause a flush to the channel if the flush flag is on.
     *
     * @param ctx Netty ChannelHandlerContext for context related to this channel event.
     * @param buf bytes to be output.
     * @param flush whether or not to flush the buffer to the channel.
     * @param close whether or not to close the channel (after the flush when in effect).
     * @return the future of the write operation
     */
    public static ChannelFuture output(ChannelHandlerContext ctx, ByteBuf buf, boolean flush, boolean close) {
        ChannelFuture future;

        if (flush) {
            // A closing write needs a real future so the close listener can be attached; a void
            // promise takes no listeners.
            if (close) {
                future = ctx.writeAndFlush(buf);
            }
            else {
                // The void promise skips creating a future; the returned future reports no outcome
                // and accepts no listeners.
                future = ctx.writeAndFlush(buf, ctx.channel().voidPromise());
            }
        }
        else  {
            if (close) {
                // Without a flush, this write, and so the close, waits until some other flush
                // sends it.
                future = ctx.write(buf);
            }
            else {
                future = ctx.write(buf, ctx.channel().voidPromise());
            }
        }
        // Close follows completion of the write, and of the flush when flush is set.
        if (close) {
            future.addListener(CLOSE_CHANNEL_FUTURE_LISTENER);
        }
        return future;
    }

    /**
     * Flush output stream and close the channel.
     *
     * @param channel Netty Channel for context related to this channel event.
     */
    public static void flushAndClose(Channel channel) {
        // Null or already inactive channels are left untouched.
        if (channel != null && channel.isActive()) {
            // The empty flushed write sends pending writes and gives a future on which to close
            // once they are out.
            channel.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(CLOSE_CHANNEL_FUTURE_LISTENER);
        }
    }

    private ChannelUtils() { }

}
