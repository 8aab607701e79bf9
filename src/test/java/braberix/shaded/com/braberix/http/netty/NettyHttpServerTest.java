/*
 * Writes two simlets to a temp directory, starts the simulator once on a free port with a runtime
 * self-signed certificate, then checks that one port answers plain HTTP/1.1 with keep-alive, h2c
 * by upgrade through the JDK HttpClient, h2c with prior knowledge and HTTP/2 over TLS through a
 * Netty client, and HTTPS with HTTP/1.1. A second test reads raw bytes until the server closes to
 * check where a response is cut. The package-visible helpers tlsSocket, exchange and http2Get are
 * shared with the forwarder test; exchange frames a response only by its Content-Length.
 */
package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.simulator.SimulatorServer;
import braberix.shaded.io.netty.bootstrap.Bootstrap;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.channel.ChannelHandlerContext;
import braberix.shaded.io.netty.channel.ChannelInboundHandlerAdapter;
import braberix.shaded.io.netty.channel.ChannelInitializer;
import braberix.shaded.io.netty.channel.EventLoopGroup;
import braberix.shaded.io.netty.channel.SimpleChannelInboundHandler;
import braberix.shaded.io.netty.channel.nio.NioEventLoopGroup;
import braberix.shaded.io.netty.channel.socket.nio.NioSocketChannel;
import braberix.shaded.io.netty.handler.codec.http.DefaultFullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.FullHttpResponse;
import braberix.shaded.io.netty.handler.codec.http.HttpMethod;
import braberix.shaded.io.netty.handler.codec.http.HttpObjectAggregator;
import braberix.shaded.io.netty.handler.codec.http.HttpVersion;
import braberix.shaded.io.netty.handler.codec.http2.Http2FrameCodecBuilder;
import braberix.shaded.io.netty.handler.codec.http2.Http2MultiplexHandler;
import braberix.shaded.io.netty.handler.codec.http2.Http2StreamChannelBootstrap;
import braberix.shaded.io.netty.handler.codec.http2.Http2StreamFrameToHttpObjectCodec;
import braberix.shaded.io.netty.handler.ssl.ApplicationProtocolConfig;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslContextBuilder;
import braberix.shaded.io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import static braberix.shaded.com.braberix.netty.TestSimulators.freePort;
import static braberix.shaded.com.braberix.netty.TestSimulators.startServer;
import static braberix.shaded.com.braberix.netty.TestSimulators.writeSimlet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The simulator, started as the program starts it with a runtime self-signed certificate, answers a
 * simlet over every protocol on its one port, and a connection disruptor cuts a response.
 * (The self-signed certificate needs <code>--add-exports java.base/sun.security.x509=ALL-UNNAMED</code>.)
 */
class NettyHttpServerTest {

    @TempDir
    static Path clSimsDir;
    private static SimulatorServer clServer;
    private static int clPort;

    @BeforeAll
    static void start() throws Exception {
        // Both conditions must hold, so a GET to /hello matches and any other method or path does
        // not.
        writeSimlet(clSimsDir, "hello", "request: [{method: GET}, {uriPath: /hello}]\n"
                + "response: {from: stub, status: 200, headers: [\"Content-Type: text/plain\"], body: hi}\n");
        // A 20-character body with a connection rule that closes after 50 bytes of the response.
        writeSimlet(clSimsDir, "cut", "request: [{uriPath: /cut}]\n"
                + "response: {from: stub, status: 200, body: \"0123456789ABCDEFGHIJ\"}\n"
                + "connection: {close: always, after: 50B}\n");
        clPort = freePort();
        // The certificate name "localhost" is the host every TLS client here connects to.
        clServer = startServer(clSimsDir, clPort, "-self_signed_cert_fqdn", "localhost");
    }

    @AfterAll
    static void stop() {
        if (clServer != null) {
            clServer.stop();
        }
    }

    @Test
    void answersOverEveryProtocolOnOnePort() throws Exception {
        // HTTP/1.1: the connection stays open for a second request
        try (Socket socket = new Socket("localhost", clPort)) {
            // exchange reads exactly the announced body, so the stream is left at the start of the
            // next response on the same socket.
            assertEquals("HTTP/1.1 200 OK|hi", exchange(socket, "GET /hello HTTP/1.1\r\nHost: localhost\r\n\r\n"));
            assertEquals("HTTP/1.1 200 OK|hi", exchange(socket, "GET /hello HTTP/1.1\r\nHost: localhost\r\n\r\n"));
        }

        // h2c by upgrade
        HttpResponse<String> upgraded = HttpClient.newBuilder().version(HttpClient.Version.HTTP_2).build().send(
                HttpRequest.newBuilder(URI.create("http://localhost:" + clPort + "/hello")).build(),
                HttpResponse.BodyHandlers.ofString());
        // The JDK client falls back to HTTP/1.1 when the upgrade is refused, so the version proves
        // the h2c upgrade was accepted.
        assertEquals(HttpClient.Version.HTTP_2, upgraded.version());
        assertEquals("hi", upgraded.body());

        // h2c with prior knowledge, and HTTP/2 over TLS
        assertEquals("200 hi", http2Get(clPort, false, "/hello"));
        assertEquals("200 hi", http2Get(clPort, true, "/hello"));

        // HTTPS, HTTP/1.1 (no ALPN)
        try (Socket socket = tlsSocket(clPort)) {
            assertEquals("HTTP/1.1 200 OK|hi", exchange(socket, "GET /hello HTTP/1.1\r\nHost: localhost\r\n\r\n"));
        }
    }

    @Test
    void connectionDisruptorClosesTheConnectionAfterTheGivenSize() throws Exception {
        try (Socket socket = new Socket("localhost", clPort)) {
            // Bounds the wait so a server that never closes fails the test instead of hanging it.
            socket.setSoTimeout(10000);
            socket.getOutputStream().write("GET /cut HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            // readAllBytes returns only at end of stream, so the server must close, and the array
            // holds every byte sent before the close.
            byte[] received = socket.getInputStream().readAllBytes();
            // 50 is the "after: 50B" limit of the cut simlet.
            assertEquals(50, received.length);
            assertTrue(new String(received, StandardCharsets.ISO_8859_1).startsWith("HTTP/1.1 200 OK"));
        }
    }

    // -- helpers, also used by the other tests of this package --

    static Socket tlsSocket(int port) throws Exception {
        // Null key managers send no client certificate; the Netty trust manager accepts any server
        // certificate, including the self-signed one.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, InsecureTrustManagerFactory.INSTANCE.getTrustManagers(), null);
        // The socket connects here; the TLS handshake runs on its first read or write.
        return sslContext.getSocketFactory().createSocket("localhost", port);
    }

    /** Sends a raw request and reads one response framed by its Content-Length: "status line|body". */
    static String exchange(Socket socket, String request) throws Exception {
        // Ten seconds bounds every read below, which otherwise block without limit.
        socket.setSoTimeout(10000);
        // ISO-8859-1 maps each char to one byte, so the request bytes equal the string's chars.
        socket.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Reads byte by byte and stops at the first blank line, so no body byte is consumed with
        // the head.
        while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
            head.write(in.read());
        }
        // Splitting on CRLF puts the status line first, e.g. "HTTP/1.1 200 OK".
        String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
        int length = 0;
        for (String line : lines) {
            // Header names compare case-insensitively; substring(15) skips the 15 chars of
            // "content-length:". Without the header the length stays 0 and the body is read as
            // empty.
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        // The body is decoded as UTF-8 and joined to the status line with "|", e.g. "HTTP/1.1 200
        // OK|hi".
        return lines[0] + "|" + new String(in.readNBytes(length), StandardCharsets.UTF_8);
    }

    /** Sends a GET over HTTP/2 (prior knowledge, or TLS with ALPN "h2"): "status body". */
    static String http2Get(int port, boolean tls, String path) throws Exception {
        // A one-thread event loop per call, shut down in the finally block.
        EventLoopGroup group = new NioEventLoopGroup(1);
        try {
            // With TLS, ALPN offers only "h2"; NO_ADVERTISE and ACCEPT tell the handler what to do
            // when selection fails or the server picks a protocol not offered. Without TLS the
            // codec sends the HTTP/2 preface at once, i.e. prior knowledge.
            SslContext sslContext = !tls ? null : SslContextBuilder.forClient()
                    .trustManager(InsecureTrustManagerFactory.INSTANCE)
                    .applicationProtocolConfig(new ApplicationProtocolConfig(ApplicationProtocolConfig.Protocol.ALPN,
                            ApplicationProtocolConfig.SelectorFailureBehavior.NO_ADVERTISE,
                            ApplicationProtocolConfig.SelectedListenerFailureBehavior.ACCEPT, "h2"))
                    .build();
            Channel channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<Channel>() {
                        @Override
                        protected void initChannel(Channel ch) {
                            if (sslContext != null) {
                                // The SSL handler goes first so HTTP/2 frames are encrypted; host
                                // and port give the engine its peer name for SNI.
                                ch.pipeline().addLast(sslContext.newHandler(ch.alloc(), "localhost", port));
                            }
                            // The multiplexer gets a no-op handler for streams opened by the
                            // server; this client only opens its own.
                            ch.pipeline().addLast(Http2FrameCodecBuilder.forClient().build(),
                                    new Http2MultiplexHandler(new ChannelInboundHandlerAdapter()));
                        }
                    }).connect("localhost", port).sync().channel();
            CompletableFuture<String> result = new CompletableFuture<>();
            // Opens one child stream; after sync, getNow returns the stream channel.
            Channel stream = new Http2StreamChannelBootstrap(channel).handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel ch) {
                    // The codec built with false works for the client side, turning HTTP/1-style
                    // objects into HTTP/2 frames and back; the aggregator joins up to 65536 body
                    // bytes into one FullHttpResponse.
                    ch.pipeline().addLast(new Http2StreamFrameToHttpObjectCodec(false), new HttpObjectAggregator(65536),
                            new SimpleChannelInboundHandler<FullHttpResponse>() {
                                @Override
                                protected void channelRead0(ChannelHandlerContext ctx, FullHttpResponse response) {
                                    // Formats as "status body", e.g. "200 hi".
                                    result.complete(response.status().code() + " "
                                            + response.content().toString(StandardCharsets.UTF_8));
                                }
                            });
                }
            }).open().sync().getNow();
            DefaultFullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, path);
            // The HTTP/1.1 version of this object is not sent over HTTP/2; the codec maps the host
            // header to the :authority pseudo-header.
            request.headers().set("host", "localhost:" + port);
            stream.writeAndFlush(request);
            // Throws TimeoutException if no full response arrives within ten seconds.
            return result.get(10, TimeUnit.SECONDS);
        }
        finally {
            // Zero quiet period and a 200 ms limit, not awaited, so teardown does not slow the
            // test.
            group.shutdownGracefully(0, 200, TimeUnit.MILLISECONDS);
        }
    }
}
