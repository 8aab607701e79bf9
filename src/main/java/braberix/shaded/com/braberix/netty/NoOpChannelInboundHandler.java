package braberix.shaded.com.braberix.netty;

import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Overrides nothing, so every inbound event passes to the next handler unchanged. It holds no
 * state, so one instance may sit in many pipelines.
 */
@ChannelHandler.Sharable
public class NoOpChannelInboundHandler extends ChannelInboundHandlerAdapter {

}
