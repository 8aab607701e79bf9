package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.netty.ServerExchangeUtils;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.CombinedChannelDuplexHandler;
import braberix.shaded.io.netty.handler.codec.http.HttpObject;
import braberix.shaded.io.netty.handler.codec.http.HttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpRequestDecoder;
import braberix.shaded.io.netty.handler.codec.http.HttpResponseEncoder;
import braberix.shaded.io.netty.handler.codec.http.HttpServerUpgradeHandler;

import java.util.List;

/**
 * The server's HTTP/1 codec. It decodes requests like Netty's <code>HttpServerCodec</code> and
 * encodes the HTTP response objects Netty's own handlers write (the h2c "101 Switching Protocols",
 * "100 Continue", "413"), but lets raw bytes through untouched: simulated responses, error
 * responses and forwarded responses are written as bytes.
 */
public class NettyHttpServerCodec extends CombinedChannelDuplexHandler<HttpRequestDecoder, HttpResponseEncoder>
        implements HttpServerUpgradeHandler.SourceCodec {

    public NettyHttpServerCodec() {
        init(new RequestDecoder(), new ResponseEncoder());
    }

    /**
     * Removes this codec once the connection is upgraded to HTTP/2.
     */
    @Override
    public void upgradeFrom(ChannelHandlerContext ctx) {
        ctx.pipeline().remove(this);
    }

    /**
     * Records the time each request starts, for the access log.
     */
    private static class RequestDecoder extends HttpRequestDecoder {

        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) throws Exception {
            int count = out.size();
            super.decode(ctx, buffer, out);
            for (int i = count; i < out.size(); i++) {
                if (out.get(i) instanceof HttpRequest) {
                    ServerExchangeUtils.setExchangeStartTime(ctx, System.currentTimeMillis());
                }
            }
        }
    }

    private static class ResponseEncoder extends HttpResponseEncoder {

        @Override
        public boolean acceptOutboundMessage(Object msg) throws Exception {
            return msg instanceof HttpObject && super.acceptOutboundMessage(msg);
        }
    }
}
