package braberix.shaded.com.braberix.netty;

import braberix.shaded.io.netty.channel.ChannelHandlerContext;

/**
 * Told when a server exchange (one request and its response) starts its inbound and its outbound
 * part on a channel.
 */
public interface ServerExchangeCallback {

    /**
     * Called when a request starts to be processed.
     */
    void onInboundStart(ChannelHandlerContext ctx) throws Exception;

    /**
     * Called when the response starts to be written.
     */
    void onOutboundStart(ChannelHandlerContext ctx) throws Exception;
}
