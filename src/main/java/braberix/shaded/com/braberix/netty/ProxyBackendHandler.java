package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelFuture;
import braberix.shaded.io.netty.channel.ChannelFutureListener;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Relays messages read from the back-end channel to the front-end channel. It reads one message at
 * a time, so the back end is never read faster than the client accepts data.
 */
public class ProxyBackendHandler extends ChannelInboundHandlerAdapter {

    //
    // Private variables
    //

    // Used for logging and error messages
    private static final Class<?> CLASS = ProxyBackendHandler.class;
    private static final String CLASS_NAME = CLASS.getName();

    // Logger
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    // Inbound (front-end) channel -- the data read from the back-end is written to it
    private final Channel mInboundChannel;


    //
    // Public methods
    //

    public ProxyBackendHandler(Channel inboundChannel) {
        // Channel instance for the connection
        this.mInboundChannel = inboundChannel;
    }


    //
    // Specialized methods
    //

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // An explicit read starts the flow. After this, only a successful write triggers the next
        // read.
        ctx.read();
    }

    /**
     * The next back-end read is requested only after this message is flushed to the client. This
     * keeps at most one message in flight.
     */
    @Override
    public void channelRead(final ChannelHandlerContext ctx, Object msg) throws Exception {
        // Send data received from the backend connection to the client back through the inbound channel
        mInboundChannel.writeAndFlush(msg).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    // All data has been written to the client successfully and we can get more data from the server.
                    ctx.channel().read();
                }
                else {
                    final String mthdName = CLASS_NAME + "$InboundChannel.writeAndFlushFuture"
                        + ".operationComplete(ChannelFuture)";
                    // Send failed for some reason.  Close the connection.
                    String errorMsg = String.format("Failure to write and flush caused by %s", future.cause() != null ? future.cause().toString() : "'unknown'");
                    LOGGER.error(mthdName + ": " + errorMsg + ": " + "Closing the inbound channel");
                    // The failed future belongs to the inbound channel, so the front-end
                    // connection is closed here.
                    future.channel().close();
                }
            }
        });
    }

    /**
     * Closing either side closes the other, so no half-open proxy connection is left behind.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Channel closed by one end, so close the other
        ChannelUtils.flushAndClose(mInboundChannel);
    }

    @Override
    @SuppressWarnings("RedundantThrows")
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        final String mthdName = CLASS_NAME + ".exceptionCaught(ChannelHandlerContext, Throwable)";
        String errorMsg = mthdName + ": " + "error caused by " + cause;
        // Both branches log at error level; the stack trace is included only when debug logging is
        // on.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.error(errorMsg, cause);
        }
        else {
            LOGGER.error(errorMsg);
        }
        ChannelUtils.flushAndClose(ctx.channel());
    }
}
