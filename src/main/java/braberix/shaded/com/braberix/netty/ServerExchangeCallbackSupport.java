package braberix.shaded.com.braberix.netty;

import braberix.shaded.io.netty.channel.ChannelHandlerContext;

/**
 * A {@link ServerExchangeCallback} that does nothing; subclasses override what they need.
 */
public abstract class ServerExchangeCallbackSupport implements ServerExchangeCallback {

    @Override
    public void onInboundStart(ChannelHandlerContext ctx) throws Exception {
    }

    @Override
    public void onOutboundStart(ChannelHandlerContext ctx) throws Exception {
    }
}
