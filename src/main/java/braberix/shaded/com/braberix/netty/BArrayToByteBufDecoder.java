/*
 * Converts each inbound byte array into a Netty ByteBuf and passes it to the next handler in the
 * pipeline.
 */
package braberix.shaded.com.braberix.netty;

import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

/**
 * A specialized MessageDecoder for converting from byte[] to Netty ByteBuf.
 */
public class BArrayToByteBufDecoder extends MessageToMessageDecoder<byte[]> {

    @Override
    protected void decode(ChannelHandlerContext ctx, byte[] bArray, List<Object> out) throws Exception {
        // Null or empty arrays still produce one outbound message: the shared empty buffer.
        if (bArray == null || bArray.length == 0)
            out.add(Unpooled.EMPTY_BUFFER);
        else {
            // Wraps the array without copying it, so later changes to the array show in the
            // buffer.
            out.add(Unpooled.wrappedBuffer(bArray));
        }
    }

}
