/*
 * Starts a loopback JDK HttpServer backend that echoes each request URI, writes a self-signed
 * certificate into a JKS key store in a temp directory, and starts the simulator with one simlet,
 * an empty default simlet option and that key store. Both tests then send raw requests with the
 * exchange and tlsSocket helpers of NettyHttpServerTest and compare "status line|body" strings.
 * The backend, simulator and port are static and shared by both tests, created once by start and
 * torn down by stop.
 */
package braberix.shaded.com.braberix.http.netty;

import braberix.shaded.com.braberix.simulator.SimulatorServer;
import braberix.shaded.io.netty.handler.ssl.util.SelfSignedCertificate;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;

import static braberix.shaded.com.braberix.http.netty.NettyHttpServerTest.exchange;
import static braberix.shaded.com.braberix.http.netty.NettyHttpServerTest.tlsSocket;
import static braberix.shaded.com.braberix.netty.TestSimulators.freePort;
import static braberix.shaded.com.braberix.netty.TestSimulators.startServer;
import static braberix.shaded.com.braberix.netty.TestSimulators.writeSimlet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * With the default simlet disabled, the simulator forwards an unmatched request to its host: the
 * host's response, "404" when the host is the simulator itself, "502" when the host is down. The
 * simulator here also serves HTTPS from a JKS key store.
 */
class NettyHttpRequestForwarderTest {

    /**
     * Static, so JUnit creates one directory for the whole class and deletes it after the last
     * test.
     */
    @TempDir
    static Path clDir;
    private static SimulatorServer clServer;
    private static int clPort;
    private static HttpServer clBackend;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the OS choose a free port, which the test reads back through getAddress;
        // backlog 0 means the system default.
        clBackend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        clBackend.createContext("/", exchange -> {
            // Echoing the raw URI, query included, shows which target reached the backend: a
            // forwarded "/x?y=1" comes back as "backend got /x?y=1".
            byte[] body = ("backend got " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            // A fixed length yields a Content-Length header, which exchange needs to frame the
            // body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        clBackend.start();

        SelfSignedCertificate cert = new SelfSignedCertificate("localhost");
        KeyStore keyStore = KeyStore.getInstance("JKS");
        // Loading with nulls initialises an empty store; setKeyEntry throws KeyStoreException on
        // an unloaded one.
        keyStore.load(null, null);
        // The key password equals the store password, the single value later passed as
        // -key_store_password.
        keyStore.setKeyEntry("simulator", cert.key(), "secret".toCharArray(), new Certificate[] {cert.cert()});
        Path keyStoreFile = clDir.resolve("simulator.jks");
        try (OutputStream out = Files.newOutputStream(keyStoreFile)) {
            keyStore.store(out, "secret".toCharArray());
        }

        Path simsDir = clDir.resolve("sims");
        // Only /hello matches this simlet, so any other path is unmatched and goes through
        // forwarding.
        writeSimlet(simsDir, "hello", "request: [{uriPath: /hello}]\nresponse: {from: stub, status: 200, body: hi}\n");
        clPort = freePort();
        // The empty value after -default_simlet is the option's argument; the key store options
        // make the same port accept TLS, as the second test checks.
        clServer = startServer(simsDir, clPort, "-default_simlet", "",
                "-key_store", keyStoreFile.toString(), "-key_store_password", "secret");
    }

    @AfterAll
    static void stop() {
        // Null checks let cleanup run even when start failed before creating both servers.
        if (clServer != null) {
            clServer.stop();
        }
        if (clBackend != null) {
            clBackend.stop(0);
        }
    }

    @Test
    void forwardsUnmatchedRequestsToTheirHost() throws Exception {
        int backendPort = clBackend.getAddress().getPort();
        try (Socket socket = new Socket("localhost", clPort)) {
            // Origin-form target with a Host naming the backend: the path and query are forwarded
            // unchanged.
            assertEquals("HTTP/1.1 200 OK|backend got /x?y=1",
                    exchange(socket, "GET /x?y=1 HTTP/1.1\r\nHost: 127.0.0.1:" + backendPort + "\r\n\r\n"));
        }
        try (Socket socket = new Socket("localhost", clPort)) {
            // Absolute-form target: the destination comes from the URI's authority even though
            // Host is "x".
            assertEquals("HTTP/1.1 200 OK|backend got /abs",
                    exchange(socket, "GET http://127.0.0.1:" + backendPort + "/abs HTTP/1.1\r\nHost: x\r\n\r\n"));
        }
        try (Socket socket = new Socket("localhost", clPort)) {
            // The Host names the simulator itself, and the answer is its own 404 for the unmatched
            // path.
            assertTrue(exchange(socket, "GET /x HTTP/1.1\r\nHost: localhost:" + clPort + "\r\n\r\n")
                    .startsWith("HTTP/1.1 404 Not Found|"));
        }
        try (Socket socket = new Socket("localhost", clPort)) {
            // The Host names a port from freePort that no server started here is bound to, so the
            // forward fails with 502.
            assertTrue(exchange(socket, "GET /x HTTP/1.1\r\nHost: 127.0.0.1:" + freePort() + "\r\n\r\n")
                    .startsWith("HTTP/1.1 502 Bad Gateway|"));
        }
    }

    @Test
    void servesHttpsFromAJksKeyStore() throws Exception {
        // tlsSocket trusts any certificate, so the self-signed one from the key store passes; the
        // port is the one used for plain HTTP.
        try (Socket socket = tlsSocket(clPort)) {
            assertEquals("HTTP/1.1 200 OK|hi", exchange(socket, "GET /hello HTTP/1.1\r\nHost: localhost\r\n\r\n"));
        }
    }
}
