package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.simlet.SimletOutputCodecBase;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.buffer.Unpooled;

import java.io.IOException;

/**
 * Simlet output encoder that decodes an array of bytes input and encodes it as a Netty ByteBuf.
 *
 */
public class BArrayToByteBufSimletOutputCodec extends SimletOutputCodecBase<byte[], ByteBuf> {

    @Override
    public void input(byte[] input) throws IOException {
        // Unlike the decoder, null or empty input produces no output at all.
        if (input == null || input.length == 0)
            return;
        // copiedBuffer copies, so the caller may reuse the array once this returns.
        output(Unpooled.copiedBuffer(input));
    }

}
