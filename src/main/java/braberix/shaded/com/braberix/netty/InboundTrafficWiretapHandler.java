/*
 * Lets a wiretap observe each inbound buffer, whether it arrives as a raw ByteBuf or as the
 * content of a ByteBufHolder. The original message is then passed on unchanged.
 */
package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.util.Assert;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.buffer.ByteBufHolder;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Wiretap to view inbound traffic in the Netty pipeline.
 *
 */
public class InboundTrafficWiretapHandler extends ChannelInboundHandlerAdapter {

    public static final String DFLT_HANDLER_NAME = "inboundTrafficWiretapHandler";

    private final ByteBufTrafficWiretap mInboundTrafficWiretap;

    public InboundTrafficWiretapHandler(ByteBufTrafficWiretap wiretap) {
        Assert.notNull(wiretap, "byteBufTrafficWiretap");
        mInboundTrafficWiretap = wiretap;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf byteBuf = null;

        // Other message types, and null, skip the wiretap but are still forwarded.
        if (msg != null && msg instanceof ByteBuf)
            byteBuf = (ByteBuf) msg;
        else if (msg != null && msg instanceof ByteBufHolder) {
            byteBuf = ((ByteBufHolder) msg).content();
        }
        // The wiretap receives the live buffer rather than a copy, so any change it makes to the
        // reader index or the reference count is seen by later handlers.
        if (byteBuf != null)
            mInboundTrafficWiretap.wiretap(byteBuf);
        // Runs on every message, so the message keeps moving and releasing it is left to later
        // handlers.
        super.channelRead(ctx, msg);
    }

}
