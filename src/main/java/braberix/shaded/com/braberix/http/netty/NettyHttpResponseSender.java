package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.netty.ChannelUtils;
import braberix.shaded.com.braberix.netty.http2.server.NettyHttp2ResponseSender;
import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.handler.codec.http.HttpResponseStatus;

import java.nio.charset.StandardCharsets;

/**
 * Sends the server's own text responses, e.g. errors, and closes the connection after them.
 */
public final class NettyHttpResponseSender {

    /**
     * Sends a plain text response with the given status and message (null sends the reason
     * phrase), then closes the connection. On an HTTP/2 stream the response goes on the stream,
     * which is then closed.
     */
    public static void sendRaw(ChannelHandlerContext ctx, HttpResponseStatus status, String msg) {
        if (HttpProtocolUtils.isProtocolHttp2(ctx)) {
            NettyHttp2ResponseSender.send(ctx, null, status, msg, "text/plain", true);
            return;
        }
        if (!ctx.channel().isActive()) {
            return;
        }
        byte[] body = ((msg != null) ? msg : status.reasonPhrase()).getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status.code() + " " + status.reasonPhrase() + "\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n"
                + "\r\n";
        ByteBuf buf = Unpooled.wrappedBuffer(head.getBytes(StandardCharsets.ISO_8859_1), body);
        // A real promise: a failing write on a void promise would come back to exceptionCaught
        ctx.writeAndFlush(buf).addListener(ChannelUtils.CLOSE_CHANNEL_FUTURE_LISTENER);
    }

    private NettyHttpResponseSender() { }
}
