/*
 * Starts one simulator for the class with two YAML simlets and a self-signed certificate, then
 * drives APIClient against it. call writes a raw request to a file and captures what callApi
 * writes. runApiClient launches APIClient in a separate JVM to read its exit code and error
 * output. The server and port live in static fields shared by the @BeforeAll and @AfterAll pair.
 */
package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.APIClient;
import braberix.shaded.com.braberix.simulator.SimulatorServer;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.handler.ssl.util.SelfSignedCertificate;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static braberix.shaded.com.braberix.netty.TestSimulators.freePort;
import static braberix.shaded.com.braberix.netty.TestSimulators.startServer;
import static braberix.shaded.com.braberix.netty.TestSimulators.writeSimlet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * APIClient sends raw requests from files to a running simulator (cleartext, and TLS with a PEM
 * certificate and key) and prints the raw responses; its failures give a one-line message and an
 * exit code.
 */
class NettySimulatorClientTest {

    @TempDir
    static Path clDir;
    private static SimulatorServer clServer;
    private static int clPort;

    @BeforeAll
    static void start() throws Exception {
        Path simsDir = clDir.resolve("sims");
        // "hello" answers GET /hello with 200 and body "hi". "items" needs POST /items and a body
        // containing "apple".
        writeSimlet(simsDir, "hello",
                "request: [{method: GET}, {uriPath: /hello}]\nresponse: {from: stub, status: 200, body: hi}\n");
        writeSimlet(simsDir, "items", "request: [{method: POST}, {uriPath: /items}, {where: body, contains: apple}]\n"
                + "response: {from: stub, status: 201, body: created}\n");

        SelfSignedCertificate cert = new SelfSignedCertificate("localhost");
        clPort = freePort();
        // The certificate and key files are passed with the port, and the TLS call below uses the
        // same port.
        clServer = startServer(simsDir, clPort,
                "-certificate", cert.certificate().getPath(), "-private_key", cert.privateKey().getPath());
    }

    @AfterAll
    static void stop() {
        // The server is null if start failed, so stop is skipped.
        if (clServer != null) {
            clServer.stop();
        }
    }

    @Test
    void printsTheRawResponseOfTheRequestInAFile() throws Exception {
        // The request uses bare LF line endings and still matches the "hello" simlet.
        assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nhi",
                call(false, "GET /hello HTTP/1.1\nAccept: */*\n\n"));
        // "one apple" contains "apple", so "items" answers 201; Content-Length 7 is the length of
        // "created".
        assertEquals("HTTP/1.1 201 Created\r\nContent-Length: 7\r\n\r\ncreated",
                call(false, "POST /items HTTP/1.1\r\nContent-Type: text/plain\r\n\r\none apple"));
        // Over TLS, even a request line without an HTTP version gets the "hello" response.
        assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nhi",
                call(true, "GET /hello\n\n"));
    }

    @Test
    void failuresGiveAMessageAndAnExitCode() throws Exception {
        String missing = clDir.resolve("missing.http").toString();
        // Port 1 is never used here: the file checks fail first, with exit code 1 and the path in
        // brackets.
        assertTrue(runApiClient("-h", "localhost", "-p", "1", "-f", missing)
                .startsWith("1|File not found [" + missing + "]"));
        assertTrue(runApiClient("-h", "localhost", "-p", "1", "-f", clDir.toString())
                .startsWith("1|Not a file [" + clDir + "]"));

        Path request = clDir.resolve("request.http");
        Files.writeString(request, "GET /hello HTTP/1.1\n\n");
        // freePort returns a port just released, so nothing listens and the connection is refused.
        String refused = runApiClient("-h", "localhost", "-p", String.valueOf(freePort()), "-f", request.toString());
        assertTrue(refused.startsWith("1|") && refused.contains("Connection refused"), refused);

        // Without -f the exit code is 255 and the message names the missing option.
        assertTrue(runApiClient("-h", "localhost", "-p", "1").startsWith("255|Missing required option: f"));
    }

    private static String call(boolean tls, String rawRequest) throws Exception {
        // Every call overwrites the same call.http file.
        File requestFile = Files.writeString(clDir.resolve("call.http"), rawRequest).toFile();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new APIClient("localhost", clPort, tls).callApi(requestFile, out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Runs APIClient in its own JVM, on the project's classes and the shaded libraries: "exit code|first
     * line of stderr not from a library".
     */
    private static String runApiClient(String... args) throws Exception {
        // The classpath joins the locations of APIClient and of the shaded Netty Channel class, so
        // the child JVM loads both.
        List<String> command = new ArrayList<>(Arrays.asList(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", codeSource(APIClient.class) + File.pathSeparator + codeSource(Channel.class),
                APIClient.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).start();
        String stderr = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        // "\R" splits on any line break. Lines starting with SLF4J are dropped, and an empty
        // string stands for no other line.
        String message = Arrays.stream(stderr.split("\\R")).filter(line -> !line.startsWith("SLF4J"))
                .findFirst().orElse("");
        // Error output is read to its end before waitFor, so the child does not block on a full
        // error pipe.
        return process.waitFor() + "|" + message;
    }

    private static String codeSource(Class<?> clazz) throws Exception {
        // The location URL goes through a URI, so escaped characters such as spaces become a plain
        // file path.
        return Path.of(clazz.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }
}
