package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.io.netty.buffer.ByteBuf;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.handler.codec.http.DefaultFullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.FullHttpResponse;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaderNames;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaders;
import braberix.shaded.io.netty.handler.codec.http.HttpMethod;
import braberix.shaded.io.netty.handler.codec.http.HttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpUtil;
import braberix.shaded.io.netty.handler.codec.http.HttpVersion;
import braberix.shaded.io.netty.handler.codec.http2.HttpConversionUtil;

import com.braberix.http.HttpResponse;

import java.util.Map;

/**
 * Conversions between Netty's HTTP messages and the platform's, and access to the HTTP/2 stream id
 * Netty puts in the headers of the HTTP/1 form of an HTTP/2 message.
 */
public final class NettyHttpUtils {

    private static final String STREAM_ID_HEADER = HttpConversionUtil.ExtensionHeaderNames.STREAM_ID.text().toString();

    /**
     * Returns the HTTP/2 stream id of a request, or null if it has none (an HTTP/1 request) or the
     * request is null.
     */
    public static String getStreamId(HttpRequest request) {
        return (request != null) ? request.headers().get(STREAM_ID_HEADER) : null;
    }

    /**
     * Returns the HTTP/2 stream id of a request as an integer, or the default value when it has none
     * or it is not a number.
     */
    public static Integer getStreamIdAsInteger(HttpRequest request, int defaultValue) {
        String streamId = getStreamId(request);
        if (streamId != null) {
            try {
                return Integer.valueOf(streamId.trim());
            }
            catch (NumberFormatException e) {
                // The default applies
            }
        }
        return defaultValue;
    }

    /**
     * Sets the HTTP/2 stream id header.
     */
    public static void setStreamId(String streamId, HttpHeaders headers) {
        headers.set(STREAM_ID_HEADER, streamId);
    }

    /**
     * Converts a platform request to a Netty request, keeping its header order. A body without
     * <code>Content-Length</code> or chunked transfer encoding gets a <code>Content-Length</code>.
     */
    public static FullHttpRequest toFullHttpRequest(com.braberix.http.HttpRequest request) {
        byte[] body = request.body();
        ByteBuf content = (body != null) ? Unpooled.wrappedBuffer(body) : Unpooled.buffer(0);
        FullHttpRequest fullRequest = new DefaultFullHttpRequest(HttpVersion.valueOf(request.httpVersion()),
                HttpMethod.valueOf(request.method()), request.uri(), content);

        HttpHeaders headers = fullRequest.headers();
        for (Map.Entry<String, String> header : request.headers()) {
            headers.add(header.getKey(), header.getValue());
        }
        if (content.isReadable() && !headers.contains(HttpHeaderNames.CONTENT_LENGTH) && !HttpUtil.isTransferEncodingChunked(fullRequest)) {
            HttpUtil.setContentLength(fullRequest, content.readableBytes());
        }
        return fullRequest;
    }

    /**
     * Converts a Netty response to a platform response. The body is copied without moving the
     * content's reader index.
     */
    public static HttpResponse toHttpResponse(FullHttpResponse response) {
        ByteBuf content = response.content();
        byte[] body = new byte[content.readableBytes()];
        content.getBytes(content.readerIndex(), body);
        return toHttpResponse(response, body);
    }

    /**
     * Converts the status line and headers of a Netty response, with the given body, to a platform
     * response.
     */
    static HttpResponse toHttpResponse(braberix.shaded.io.netty.handler.codec.http.HttpResponse response, byte[] body) {
        HttpResponse httpResponse = new HttpResponse()
                .httpVersion(response.protocolVersion().text())
                .statusCode(response.status().code())
                .reasonPhrase(response.status().reasonPhrase());
        for (Map.Entry<String, String> header : response.headers()) {
            httpResponse.header(header.getKey(), header.getValue());
        }
        return httpResponse.body(body);
    }

    /**
     * Returns the index after the empty line that ends the head of a raw HTTP message (lines ending
     * in CRLF or bare LF), or -1 if the bytes hold no such line.
     */
    public static int findHeadEnd(byte[] bytes) {
        for (int i = 0; i < bytes.length - 1; i++) {
            if (bytes[i] == '\n') {
                if (bytes[i + 1] == '\n') {
                    return i + 2;
                }
                if (bytes[i + 1] == '\r' && i + 2 < bytes.length && bytes[i + 2] == '\n') {
                    return i + 3;
                }
            }
        }
        return -1;
    }

    private NettyHttpUtils() { }
}
