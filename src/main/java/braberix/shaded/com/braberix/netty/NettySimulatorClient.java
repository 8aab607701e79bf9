/*
 * Reads the whole raw request, parses it into an HttpRequest, sends it over a new Http1Client
 * built for each call, and writes the response to the output stream. The client waits at most
 * RESPONSE_TIMEOUT_SECS for the result and disconnects in every case. The fields hold only
 * connection settings, so calls share no connection. Parsing happens before any connection is
 * made, so a malformed request fails without network traffic.
 */
package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.common.type.FutureResult;
import braberix.shaded.com.braberix.http.netty.NettyHttpUtils;
import braberix.shaded.com.braberix.netty.http1.client.Http1Client;
import braberix.shaded.com.braberix.simulator.SimulatorClient;
import braberix.shaded.com.braberix.tls.TlsClientConfig;

import com.braberix.http.HttpRequest;
import com.braberix.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A {@link SimulatorClient} that sends a raw HTTP/1.x request over a Netty HTTP/1.1 connection,
 * with TLS (trusting every certificate) if asked, and writes the raw response.
 * <p>
 * The raw request is a request line (<code>METHOD target [HTTP/x.y]</code>), header lines
 * (<code>Name: value</code>), an empty line and the body; lines may end in CRLF or LF. The
 * <code>Content-Length</code> sent is the size of the body; a smaller one given in the request
 * truncates the body.
 */
public class NettySimulatorClient extends SimulatorClient {

    private static final Class<?> CLASS = NettySimulatorClient.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final long RESPONSE_TIMEOUT_SECS = 60L;
    private static final String CONTENT_LENGTH = "Content-Length";

    private final String mHost;
    private final int mPort;
    private final boolean mUseSsl;

    public NettySimulatorClient(String host, int port, boolean useSsl) {
        mHost = host;
        mPort = port;
        mUseSsl = useSsl;
    }

    @Override
    public void callApi(InputStream requestInputStream, OutputStream responseOutputStream) throws Exception {
        final String METHOD_NAME = CLASS_NAME + ".callApi(InputStream, OutputStream)";

        // readAllBytes returns only at the end of the stream, so the caller must end or close the
        // request stream before this returns.
        HttpRequest request = parseRequest(requestInputStream.readAllBytes());
        if (isDebug()) {
            System.err.println("Sending to " + mHost + ":" + mPort + " (TLS: " + (mUseSsl ? "yes" : "no") + "):");
            System.err.println(request.method() + " " + request.uri() + " " + request.httpVersion());
            request.headers().forEach(header -> System.err.println(header.getKey() + ": " + header.getValue()));
        }

        TlsClientConfig tlsClientConfig = new TlsClientConfig();
        tlsClientConfig.setTrustAllCerts(true);
        Http1Client.Builder builder = new Http1Client.Builder(mHost, mPort);
        builder.useTls(mUseSsl);
        builder.tlsClientConfig(tlsClientConfig);
        Http1Client client = builder.build();

        // Taken before connect, so the debug timing includes connection setup as well as the
        // exchange.
        long startMillis = System.currentTimeMillis();
        try {
            client.connect();
            FutureResult<HttpResponse> futureResult = client.submit(request);
            // A false result from await means the response did not arrive in time; the finally
            // block still disconnects.
            if (!futureResult.await(RESPONSE_TIMEOUT_SECS, TimeUnit.SECONDS)) {
                throw new IOException(METHOD_NAME + ": " + "timed out after " + RESPONSE_TIMEOUT_SECS
                        + " seconds waiting for the response from " + mHost + ":" + mPort);
            }
            // An Exception cause is rethrown unchanged so the caller sees its real type; any other
            // Throwable, such as an Error, is wrapped in an IOException.
            if (!futureResult.isSuccess()) {
                Throwable cause = futureResult.failure();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                throw new IOException(METHOD_NAME + ": " + cause, cause);
            }
            if (isDebug()) {
                System.err.println("Received the response in " + (System.currentTimeMillis() - startMillis) + " ms");
            }
            futureResult.result().writeTo(responseOutputStream);
            responseOutputStream.flush();
        }
        finally {
            // Runs after success, timeout or failure alike, so no client is left connected.
            client.disconnect();
        }
    }

    /**
     * Parses a raw request.
     *
     * @throws IllegalArgumentException if the request line or a header line is invalid
     */
    private static HttpRequest parseRequest(byte[] raw) {
        final String METHOD_NAME = CLASS_NAME + ".parseRequest(byte[])";

        // A negative result means no end of the head was found; the whole input is then treated as
        // head and the body is empty.
        int bodyStart = NettyHttpUtils.findHeadEnd(raw);
        if (bodyStart < 0) {
            bodyStart = raw.length;
        }
        // ISO-8859-1 maps each byte to one char, and the split pattern accepts both CRLF and LF
        // endings.
        List<String> lines = new ArrayList<>(Arrays.asList(
                new String(raw, 0, bodyStart, StandardCharsets.ISO_8859_1).split("\r?\n")));
        while (!lines.isEmpty() && lines.get(0).trim().isEmpty()) {
            lines.remove(0);
        }
        // Splits on runs of whitespace: "GET /a" gives two tokens and defaults the version to
        // HTTP/1.1, "GET /a HTTP/1.0 x" gives four and is rejected, and an input with no lines
        // gives none and is rejected.
        String[] requestLine = lines.isEmpty() ? new String[0] : lines.remove(0).trim().split("\\s+");
        if (requestLine.length < 2 || requestLine.length > 3) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "invalid request line '"
                    + String.join(" ", requestLine) + "' - expected 'METHOD target [HTTP/x.y]'");
        }
        HttpRequest request = new HttpRequest()
                .method(requestLine[0])
                .uri(requestLine[1])
                .httpVersion((requestLine.length == 3) ? requestLine[2] : "HTTP/1.1");

        byte[] body = Arrays.copyOfRange(raw, bodyStart, raw.length);
        boolean hasContentLength = false;
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int colon = line.indexOf(':');
            // Rejects both a line with no colon and one with an empty name, such as ":x".
            if (colon <= 0) {
                throw new IllegalArgumentException(METHOD_NAME + ": " + "invalid header line '" + line + "'");
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (CONTENT_LENGTH.equalsIgnoreCase(name)) {
                hasContentLength = true;
                try {
                    // Truncates but never pads: with a 10-byte body, a value of 4 keeps 4 bytes,
                    // 20 keeps all 10 and -5 keeps none. Taking the min with body.length first
                    // makes the int cast safe for large values. The given header is not forwarded;
                    // a later one can truncate further.
                    body = Arrays.copyOf(body, (int) Math.max(0L, Math.min(body.length, Long.parseLong(value))));
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException(METHOD_NAME + ": " + "invalid header line '" + line + "'");
                }
                continue;
            }
            request.header(name, value);
        }
        // Sends the real body size, e.g. "0" for a request that gave Content-Length with no body;
        // no header is sent when neither a header nor a body was given.
        if (hasContentLength || body.length > 0) {
            request.header(CONTENT_LENGTH, String.valueOf(body.length));
        }
        return request.body(body);
    }
}
