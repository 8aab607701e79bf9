package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.disruption.OutputDisruptor;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;

/**
 * An output disruptor for the bytes a Netty channel writes.
 */
public interface NettyOutputDisruptor extends OutputDisruptor<ChannelHandlerContext, ByteBuf> {
}
