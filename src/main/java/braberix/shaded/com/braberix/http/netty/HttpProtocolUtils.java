package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.http.HttpProtocolVersion;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.util.AttributeKey;

/**
 * Keeps the protocol state of a connection, or of an HTTP/2 stream, in attributes of its channel:
 * the HTTP protocol version, whether the connection is a CONNECT tunnel (proxy mode) and whether
 * the tunnelled traffic uses TLS.
 */
public final class HttpProtocolUtils {

    private static final AttributeKey<HttpProtocolVersion> ATTRIB_PROTOCOL_VERSION =
            AttributeKey.valueOf("braberix.http.protocolVersion");
    private static final AttributeKey<Boolean> ATTRIB_PROXY_MODE =
            AttributeKey.valueOf("braberix.http.proxyMode");
    private static final AttributeKey<Boolean> ATTRIB_BACKEND_USES_TLS =
            AttributeKey.valueOf("braberix.http.backendUsesTls");

    public static void setHttpProtocolVersion(ChannelHandlerContext ctx, HttpProtocolVersion version) {
        ctx.channel().attr(ATTRIB_PROTOCOL_VERSION).set(version);
    }

    /**
     * Returns the protocol version of the channel; HTTP1 when none was set.
     */
    public static HttpProtocolVersion getHttpProtocolVersion(ChannelHandlerContext ctx) {
        HttpProtocolVersion version = ctx.channel().attr(ATTRIB_PROTOCOL_VERSION).get();
        return (version != null) ? version : HttpProtocolVersion.HTTP1;
    }

    public static boolean isProtocolHttp2(ChannelHandlerContext ctx) {
        return getHttpProtocolVersion(ctx) == HttpProtocolVersion.HTTP2;
    }

    public static void setProxyMode(ChannelHandlerContext ctx, Boolean proxyMode) {
        ctx.channel().attr(ATTRIB_PROXY_MODE).set(proxyMode);
    }

    public static boolean isProxyMode(ChannelHandlerContext ctx) {
        return Boolean.TRUE.equals(getFlag(ctx.channel(), ATTRIB_PROXY_MODE));
    }

    public static void backendUsesTls(ChannelHandlerContext ctx, Boolean usesTls) {
        ctx.channel().attr(ATTRIB_BACKEND_USES_TLS).set(usesTls);
    }

    /**
     * Returns whether requests forwarded from this channel go to their host over TLS: true when the
     * client tunnelled TLS through a CONNECT.
     */
    public static boolean backendUsesTls(ChannelHandlerContext ctx) {
        return Boolean.TRUE.equals(getFlag(ctx.channel(), ATTRIB_BACKEND_USES_TLS));
    }

    /**
     * An HTTP/2 stream channel has no flag of its own; it takes the one of its connection.
     */
    private static Boolean getFlag(Channel channel, AttributeKey<Boolean> key) {
        Boolean flag = channel.attr(key).get();
        if (flag == null && channel.parent() != null) {
            flag = channel.parent().attr(key).get();
        }
        return flag;
    }

    private HttpProtocolUtils() { }
}
