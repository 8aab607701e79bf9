package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.common.type.ValueHolder;
import braberix.shaded.com.braberix.netty.ChannelAttribs;
import braberix.shaded.com.braberix.netty.NettyOutputDisruptor;
import braberix.shaded.com.braberix.netty.ServerExchangeUtils;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the connection disruptor of one response and records it in the channel's disruptor map
 * (attribute {@link ChannelAttribs#ATTRIB_CONN_DISRUPTOR}), keyed by the HTTP/2 stream id, or -1 for
 * HTTP/1, from where it is installed when the response starts.
 * <p>
 * Creating a holder starts the inbound part of an exchange: the disruptor of the channel's previous
 * response is removed.
 */
public class NettyOutputDisruptorHolder extends ValueHolder<NettyOutputDisruptor> {

    private final ChannelHandlerContext mCtx;
    private final Integer mKey;

    /**
     * @param ctx the context of the handler processing the request
     * @param http2StreamId the HTTP/2 stream id of the request; -1 or null for HTTP/1
     */
    public NettyOutputDisruptorHolder(ChannelHandlerContext ctx, Integer http2StreamId) {
        mCtx = ctx;
        mKey = (http2StreamId != null) ? http2StreamId : -1;
        ServerExchangeUtils.onInboundStart(ctx);
        Map<Integer, NettyOutputDisruptor> disruptors = ChannelAttribs.get(ctx.channel(), ChannelAttribs.ATTRIB_CONN_DISRUPTOR);
        if (disruptors != null) {
            disruptors.remove(mKey);
        }
    }

    @Override
    public void value(NettyOutputDisruptor disruptor) {
        super.value(disruptor);
        Map<Integer, NettyOutputDisruptor> disruptors = ChannelAttribs.get(mCtx.channel(), ChannelAttribs.ATTRIB_CONN_DISRUPTOR);
        if (disruptors == null) {
            Map<Integer, NettyOutputDisruptor> created = new ConcurrentHashMap<>();
            disruptors = mCtx.channel().attr(ChannelAttribs.ATTRIB_CONN_DISRUPTOR).setIfAbsent(created);
            if (disruptors == null) {
                disruptors = created;
            }
        }
        if (disruptor != null) {
            disruptors.put(mKey, disruptor);
        }
        else {
            disruptors.remove(mKey);
        }
    }
}
