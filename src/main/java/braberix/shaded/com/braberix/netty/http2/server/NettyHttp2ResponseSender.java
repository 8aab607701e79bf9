package braberix.shaded.com.braberix.netty.http2.server;

import braberix.shaded.com.braberix.http.netty.NettyHttpUtils;
import braberix.shaded.com.braberix.netty.ChannelUtils;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.channel.ChannelFuture;
import braberix.shaded.io.netty.channel.ChannelFutureListener;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.handler.codec.http.DefaultFullHttpResponse;
import braberix.shaded.io.netty.handler.codec.http.FullHttpResponse;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaderNames;
import braberix.shaded.io.netty.handler.codec.http.HttpResponseStatus;
import braberix.shaded.io.netty.handler.codec.http.HttpVersion;

import java.nio.charset.StandardCharsets;

/**
 * Sends the server's own text responses, e.g. errors, on an HTTP/2 stream.
 */
public final class NettyHttp2ResponseSender {

    /**
     * Writes a full response to the stream channel of the context.
     *
     * @param ctx the context of a handler of the stream channel
     * @param streamId the stream id, or null
     * @param status the response status
     * @param msg the body text; null sends the reason phrase
     * @param contentType the content type of the body
     * @param close whether to close the stream after the response
     */
    public static void send(ChannelHandlerContext ctx, String streamId, HttpResponseStatus status, String msg,
                            String contentType, boolean close) {
        if (!ctx.channel().isActive()) {
            return;
        }
        byte[] body = ((msg != null) ? msg : status.reasonPhrase()).getBytes(StandardCharsets.UTF_8);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, contentType);
        response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, body.length);
        if (streamId != null) {
            NettyHttpUtils.setStreamId(streamId, response.headers());
        }
        ChannelFuture future = ctx.writeAndFlush(response);
        future.addListener(close ? ChannelUtils.CLOSE_CHANNEL_FUTURE_LISTENER : ChannelFutureListener.CLOSE_ON_FAILURE);
    }

    private NettyHttp2ResponseSender() { }
}
