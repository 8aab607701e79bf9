package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelInitializer;
import braberix.shaded.io.netty.channel.ChannelPipeline;
import braberix.shaded.io.netty.channel.socket.SocketChannel;
import braberix.shaded.io.netty.util.AttributeKey;

/**
 * Channel initializer that inserts a Netty pipeline handler, which implements
 * a socket based application network protocol, such as the hypertext transfer protocol (HTTP)
 * into the pipeline.
 */
@SuppressWarnings({"ClassEscapesDefinedScope"})
public class ProtocolChannelInitializer extends ChannelInitializer<SocketChannel> {

    //
    // Private variables
    //

    // Used for logging and error messages
    private static final Class<?> CLASS = ProtocolChannelInitializer.class;
    private static final String CLASS_NAME = CLASS.getName();

    // Logger
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    // Static, so the key is created once per class load. AttributeKey.newInstance fails if the
    // name is already in use.
    private static final AttributeKey<Builder<ChannelHandler>> ATTRIB_PROTOCOL_HANDLER_INITIALIZER =
            AttributeKey.<Builder<ChannelHandler>>newInstance("braberix.ProtocolHandlerInitializerBuilder");

    // Builds the protocol handler for each new channel
    private final Builder<ChannelHandler> mHandlerInitializerBuilder;


    //
    // Public methods
    //

    public ProtocolChannelInitializer(Builder<ChannelHandler> handlerInitializerBuilder) {
        final String mthdName = CLASS_NAME + ".ProtocolChannelInitializer(Builder)";
        // A builder is required, because initChannel calls it for every accepted connection.
        if (handlerInitializerBuilder == null) {
            throw new IllegalArgumentException(mthdName + ": " + "null argument for builder");
        }
        mHandlerInitializerBuilder = handlerInitializerBuilder;
    }


    //
    // Overridden ChannelInitializer class methods
    //

    /**
     * This method is called once the {@link Channel} was registered. After the method returns this instance
     * will be removed from the {@link ChannelPipeline} of the {@link Channel}.
     *
     * @param ch the {@link Channel} which was registered.
     * @throws Exception is thrown if an error occurs. In that case it will be handled by
     *                   {@link #exceptionCaught(ChannelHandlerContext, Throwable)} which will by default close
     *                   the {@link Channel}.
     */
    @Override
    protected void initChannel(SocketChannel ch) throws Exception {
        // Runs once per accepted connection. build() is called each time, so each channel gets its
        // own protocol handler unless the builder returns a shared one.
        final String mthdName = CLASS_NAME + ".initChannel(SocketChannel)";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(mthdName + ": " + "channel id=" + ch.id() +
                ", localAddress=" + ch.localAddress() +
                ", remoteAddress=" + ch.remoteAddress()
            );
        }
        ChannelPipeline pipeline = ch.pipeline();

        // Instantiate channel handler for the protocol supported on this channel
        ChannelHandler protocolHandler = mHandlerInitializerBuilder.build();
        // Add protocol handler to end of pipeline
        pipeline.addLast(protocolHandler);

        // Keep a reference to the builder on the channel so it can be looked up later
        ch.attr(ATTRIB_PROTOCOL_HANDLER_INITIALIZER).set(mHandlerInitializerBuilder);
    }

    // Returns null for a channel that this initializer did not set up.
    public static Builder<ChannelHandler> getProtocolHandlerInitializerBuilder(ChannelHandlerContext ctx) {
        return ctx.channel().attr(ATTRIB_PROTOCOL_HANDLER_INITIALIZER).get();
    }
}
