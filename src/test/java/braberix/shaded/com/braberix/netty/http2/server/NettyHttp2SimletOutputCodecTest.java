/*
 * Checks NettyHttp2SimletOutputCodec on a raw HTTP/1.1 response whose body has neither
 * Content-Length nor chunked encoding. Closing the input must emit exactly one LastHttpContent and
 * call beforeLastOutputBatch once. The CodecOutput collects emitted objects and counts last-batch
 * calls. The test calls http2StreamId and init, then input, close and done in that order.
 */
package braberix.shaded.com.braberix.netty.http2.server;

import braberix.shaded.com.braberix.simlet.SimletOutputCodec;
import braberix.shaded.io.netty.handler.codec.http.HttpObject;
import braberix.shaded.io.netty.handler.codec.http.LastHttpContent;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NettyHttp2SimletOutputCodecTest {

    @Test
    void aBodyEndedByTheInputIsEndedOnce() throws Exception {
        List<HttpObject> out = new ArrayList<>();
        // A one-element array lets the anonymous output class update the counter.
        int[] lastBatches = {0};
        NettyHttp2SimletOutputCodec codec = new NettyHttp2SimletOutputCodec();
        codec.setCodecOutput(new SimletOutputCodec.CodecOutput<HttpObject>() {
            @Override
            public void output(HttpObject obj) {
                out.add(obj);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }

            @Override
            public void beforeLastOutputBatch() {
                lastBatches[0]++;
            }
        });
        codec.http2StreamId("3");
        codec.init();

        // No Content-Length and not chunked: the body ends with the input.
        codec.input("HTTP/1.1 200 OK\r\n\r\nraw file".getBytes(StandardCharsets.US_ASCII));
        // Closing the input is what ends this body, so the last content must come from close, not
        // from input.
        codec.close();

        // The collected objects serve as the failure message, showing any duplicate end.
        assertEquals(1, out.stream().filter(o -> o instanceof LastHttpContent).count(), out.toString());
        assertEquals(1, lastBatches[0]);
        codec.done();
    }
}
