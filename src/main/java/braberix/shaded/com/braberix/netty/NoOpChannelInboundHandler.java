package braberix.shaded.com.braberix.netty;

import braberix.shaded.io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Overrides nothing, so every inbound event passes to the next handler unchanged.
 */
public class NoOpChannelInboundHandler extends ChannelInboundHandlerAdapter {

}
