package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.netty.FutureResultChannelHandler;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.handler.codec.http.HttpContent;
import braberix.shaded.io.netty.handler.codec.http.HttpHeaderNames;
import braberix.shaded.io.netty.handler.codec.http.HttpObject;
import braberix.shaded.io.netty.handler.codec.http.HttpResponse;
import braberix.shaded.io.netty.handler.codec.http.HttpUtil;
import braberix.shaded.io.netty.handler.codec.http.LastHttpContent;
import braberix.shaded.io.netty.util.concurrent.EventExecutor;

import java.io.ByteArrayOutputStream;

/**
 * Aggregates the parts of one HTTP response into a platform {@link com.braberix.http.HttpResponse}
 * and completes its future result with it. The body is given as received after decompression, so
 * chunked transfer encoding is replaced by the <code>Content-Length</code> of the aggregated body.
 */
public class HttpResponseAggregatorChannelHandler
        extends FutureResultChannelHandler<HttpObject, com.braberix.http.HttpResponse> {

    private HttpResponse mResponse = null;
    private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();

    public HttpResponseAggregatorChannelHandler(EventExecutor executor) {
        super(executor);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, HttpObject msg) throws Exception {
        if (msg.decoderResult().isFailure()) {
            futureResult().tryFailure(msg.decoderResult().cause());
            return;
        }
        if (msg instanceof HttpResponse) {
            HttpResponse response = (HttpResponse) msg;
            int code = response.status().code();
            // An interim response other than "101 Switching Protocols" precedes the real one
            if (code / 100 == 1 && code != 101) {
                return;
            }
            mResponse = response;
        }
        if (msg instanceof HttpContent && mResponse != null) {
            HttpContent content = (HttpContent) msg;
            content.content().getBytes(content.content().readerIndex(), mBody, content.content().readableBytes());
        }
        if (msg instanceof LastHttpContent && mResponse != null) {
            // The header keeps its name as received unless its value changes
            HttpUtil.setTransferEncodingChunked(mResponse, false);
            if (!String.valueOf(mBody.size()).equals(mResponse.headers().get(HttpHeaderNames.CONTENT_LENGTH))) {
                HttpUtil.setContentLength(mResponse, mBody.size());
            }
            futureResult().trySuccess(NettyHttpUtils.toHttpResponse(mResponse, mBody.toByteArray()));
        }
    }
}
