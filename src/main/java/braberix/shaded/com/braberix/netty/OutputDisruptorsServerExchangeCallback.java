package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.disruption.OutputDisruptor;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelOutboundHandler;
import braberix.shaded.io.netty.channel.ChannelPipeline;

import java.util.Map;

/**
 * Server exchange callback that adds the channel's output disruptor handler, if any, to the
 * pipeline when outbound processing starts, and removes it when the next inbound processing starts.
 */
public class OutputDisruptorsServerExchangeCallback extends ServerExchangeCallbackSupport {

    //
    // Private variables
    //

    // Used for logging and error messages
    private static final Class<?> CLASS = OutputDisruptorsServerExchangeCallback.class;
    private static final String CLASS_NAME = CLASS.getName();
    // Logger
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    // Output disruptors taken from the channel attribute, keyed by disruptor id
    private Map<Integer, NettyOutputDisruptor> mOutputDisruptors = null;


    /**
     * The handler name is the simple class name. Add and remove must compute the same name, and a
     * pipeline rejects a second handler with the same name.
     */
    private static String disruptorHandlerName(OutputDisruptor<?, ?> disruptor) {
        return disruptor.getClass().getSimpleName();
    }


    //
    // ServerExchangeCallback interface methods
    //

    @Override
    public void onInboundStart(ChannelHandlerContext ctx) throws Exception {
        final String mthdName = CLASS_NAME + ".onInboundStart(ChannelHandlerContext)";
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(mthdName + ": " + "channel id=" + ctx.channel().id());
        }

        // Remove the disruptor handler added for the previous exchange
        if (mOutputDisruptors != null) {
            // Key -1 holds the disruptor that is installed as a pipeline handler, the same key
            // onOutboundStart uses to add it.
            NettyOutputDisruptor nettyDisruptor = mOutputDisruptors.get(-1);
            if (nettyDisruptor != null && nettyDisruptor instanceof ChannelOutboundHandler) {
                String disruptorHandlerName = disruptorHandlerName(nettyDisruptor);
                ChannelPipeline pipeline = ctx.pipeline();
                // Removing by name requires the handler to still be in the pipeline.
                pipeline.remove(disruptorHandlerName);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(mthdName + ": " + "channel id=" + ctx.channel().id() + "; removed disruptor channel handler " + disruptorHandlerName);
                }
            }
            // Cleared so the next outbound start reads the channel attribute again. This
            // per-exchange state means one instance must serve only one channel.
            mOutputDisruptors = null;
        }
    }

    @Override
    public void onOutboundStart(ChannelHandlerContext ctx) throws Exception {
        final String mthdName = CLASS_NAME + ".onOutboundStart(ChannelHandlerContext)";
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(mthdName + ": " + "channel id=" + ctx.channel().id());
        }

        // If disruptors already initialized then the job is done
        if (mOutputDisruptors != null) {
            return;
        }

        mOutputDisruptors = ctx.channel().attr(ChannelAttribs.ATTRIB_CONN_DISRUPTOR).get();
        if (mOutputDisruptors == null || NoOpNettyOutputDisruptor.INSTANCE == mOutputDisruptors) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(mthdName + ": " + "channel id=" + ctx.channel().id() + "; no disruptors");
            }
            return;
        }

        NettyOutputDisruptor nettyDisruptor = mOutputDisruptors.get(-1);
        if (nettyDisruptor != null && nettyDisruptor instanceof ChannelOutboundHandler) {
            String disruptorHandlerName = disruptorHandlerName(nettyDisruptor);
            ChannelPipeline pipeline = ctx.pipeline();
            // Add disruptor channel handler just before this handler
            pipeline.addBefore(ctx.name(), disruptorHandlerName, (ChannelOutboundHandler)nettyDisruptor);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(mthdName + ": " + "channel id=" + ctx.channel().id() + "; added disruptor channel handler " + disruptorHandlerName);
            }
        }
    }
}
