/*
 * Runs an embedded HTTP simulator on a free loopback port, adds a simlet through an
 * HttpApiSimulation and talks to it over raw sockets. The first test checks several things: a
 * matching request gets the simlet's raw response no sooner than its fixed latency, a non-matching
 * method gets a 404, adding the same simlet twice is rejected, and stop releases the port. The
 * second test repeats the exchange over TLS with a self-signed certificate and a client that
 * trusts any certificate. Both tests stop the simulator in a finally block.
 */
package com.braberix.embedded;

import braberix.shaded.io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import com.braberix.embedded.tls.TlsSelfSignedCertificate;
import org.junit.jupiter.api.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import static braberix.shaded.com.braberix.netty.TestSimulators.freePort;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A simulator built, started and given a simlet through the embedding API answers it over HTTP and
 * HTTPS (the self-signed certificate needs <code>--add-exports java.base/sun.security.x509=ALL-UNNAMED</code>).
 */
class HttpBrabeRixTest {

    /**
     * The full response the simlet sends back unchanged; Content-Length 5 matches the five-byte
     * body "hello".
     */
    private static final String RAW_OUTPUT = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello";

    @Test
    void addedSimletAnswersAfterItsLatencyUntilStopped() throws Exception {
        int port = freePort();
        HttpBrabeRix brabeRix = new HttpBrabeRixBuilder().onHost("127.0.0.1").onPort(port).instance();
        brabeRix.start();
        try {
            HttpApiSimulation simulation = new HttpApiSimulation("test", brabeRix);
            HttpApiSimlet hello = new HttpApiSimlet("hello", 1,
                    new HttpApiSimletInput().method(SuchThat.isEqualTo("GET")).uriPath(SuchThat.isEqualTo("/hello")),
                    new HttpApiSimletOutput(RAW_OUTPUT, Latency.fixed(300, TimeUnit.MILLISECONDS)));
            simulation.add(hello);

            // The timer starts before the socket opens, so the measured time covers the whole
            // exchange and must be at least the 300 ms latency.
            long start = System.nanoTime();
            assertEquals(RAW_OUTPUT, exchange(new Socket("127.0.0.1", port), "GET /hello"));
            assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(300));
            // The simlet's input only accepts GET, so a POST to the same path matches nothing and
            // gets a 404.
            assertTrue(exchange(new Socket("127.0.0.1", port), "POST /hello").startsWith("HTTP/1.1 404 Not Found"));
            // A second add of the same simlet to the simulation throws.
            assertThrows(IllegalArgumentException.class, () -> simulation.add(hello));
        }
        finally {
            brabeRix.stop();
        }
        // Binding a server socket to the same port succeeds only if stop released it; otherwise
        // this line throws and the test fails.
        new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")).close();
    }

    @Test
    void selfSignedCertificateServesHttps() throws Exception {
        int port = freePort();
        HttpBrabeRix brabeRix = new HttpBrabeRixBuilder().onHost("127.0.0.1").onPort(port)
                .with(new TlsSelfSignedCertificate("localhost")).instance();
        brabeRix.start();
        try {
            new HttpApiSimulation("test", brabeRix).add(new HttpApiSimlet("hello", 1,
                    new HttpApiSimletInput().uriPath(SuchThat.isEqualTo("/hello")), new HttpApiSimletOutput(RAW_OUTPUT, null)));
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The trust managers accept any certificate, which is needed because the server's
            // certificate is self-signed.
            sslContext.init(null, InsecureTrustManagerFactory.INSTANCE.getTrustManagers(), null);
            assertEquals(RAW_OUTPUT, exchange(sslContext.getSocketFactory().createSocket("127.0.0.1", port), "GET /hello"));
        }
        finally {
            brabeRix.stop();
        }
    }

    /**
     * Sends the request line with a closing connection and returns the whole response.
     */
    private static String exchange(Socket socket, String requestLine) throws Exception {
        // The socket is created by the caller and closed here even when writing or reading throws.
        try (socket) {
            // The 5-second read timeout makes a silent server fail the test instead of hanging it.
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            // Asking for Connection: close makes the server end the connection after replying,
            // which is what lets readAllBytes return.
            out.write((requestLine + " HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
