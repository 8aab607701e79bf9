/*
 * Singleton NettyOutputDisruptor whose disrupt ignores its context and packet and always returns
 * false. The private constructor leaves INSTANCE as the only object.
 */
package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.disruption.StopProcessingException;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;

import java.io.IOException;

public class NoOpNettyOutputDisruptor implements NettyOutputDisruptor {

    public static final NettyOutputDisruptor INSTANCE = new NoOpNettyOutputDisruptor();

    private NoOpNettyOutputDisruptor() {
    }

    @Override
    public boolean disrupt(ChannelHandlerContext ctx, ByteBuf packet) throws IOException, StopProcessingException {
        return false;
    }
}
