package braberix.shaded.com.braberix.netty;

import braberix.shaded.io.netty.buffer.ByteBuf;

/**
 * Wiretap interface for viewing traffic into and out of connections.
 *
 */
public interface ByteBufTrafficWiretap {

    /**
     * Wiretap point for data being sent to or read from a channel.
     *
     * @param byteBuffer ByteBuf instance carrying the actual data.
     */
    void wiretap(ByteBuf byteBuffer);

}
