/*
 * Hands out one shared NoOpChannelInboundHandler through a singleton builder. getInstance returns
 * the only builder, and every build call returns the same handler, which its sharable annotation
 * permits.
 */
package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.io.netty.channel.ChannelHandler;

public class NoOpChannelInboundHandlerBuilder implements ChannelHandlerBuilder {

    //
    // Private variables
    //

    private static final ChannelHandlerBuilder INSTANCE = new NoOpChannelInboundHandlerBuilder();
    private static final ChannelHandler CHANNEL_HANDLER_INSTANCE = new NoOpChannelInboundHandler();


    //
    // Public methods
    //

    public static ChannelHandlerBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain a builder.
     */
    private NoOpChannelInboundHandlerBuilder() {
    }


    //
    // ChannelHandlerBuilder interface methods
    //

    @Override
    public ChannelHandler build() throws BuilderException {
        return CHANNEL_HANDLER_INSTANCE;
    }
}
