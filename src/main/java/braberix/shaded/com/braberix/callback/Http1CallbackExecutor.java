/*
 * Sends one HTTP/1.1 callback per call of schedule, in two phases. schedule resolves the request,
 * scheme, host and port from the spec's placeholders against the output context right away, so the
 * delayed task captures finished values and never reads the context later. send then runs on the
 * executor: it builds a fresh client for that single callback, connects, submits, waits up to the
 * read timeout and logs the result, disconnecting on every path.
 */
package braberix.shaded.com.braberix.callback;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.FutureResult;
import braberix.shaded.com.braberix.http.output.placeholder.HttpRequestCompositePlaceholder;
import braberix.shaded.com.braberix.netty.http1.client.Http1Client;
import braberix.shaded.com.braberix.output.OutputContext;
import braberix.shaded.com.braberix.tls.TlsClientConfig;

import com.braberix.http.HttpRequest;
import com.braberix.http.HttpResponse;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends callbacks over HTTP/1.1 with {@link Http1Client}: over TLS, trusting any certificate,
 * when the URI scheme is <code>https</code>. The outcome is only logged; it never affects the
 * simulated response.
 */
public class Http1CallbackExecutor implements CallbackExecutor {
    /**
     * Feeds the method-name prefix that starts every log message of this class.
     */
    private static final Class<?> CLASS = Http1CallbackExecutor.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Builds the request now, from the response's context, and sends it after the spec's delay.
     */
    @Override
    public void schedule(ScheduledExecutorService executor, OutputContext outputContext, CallbackSpec spec)
            throws Exception {
        final String METHOD_NAME = CLASS_NAME + ".schedule(ScheduledExecutorService, OutputContext, CallbackSpec)";
        // A null context returns after logging, so nothing is scheduled and the caller gets no
        // exception.
        if (outputContext == null) {
            LOGGER.error(METHOD_NAME + ": " + "no output context; the callback is not sent");
            return;
        }
        HttpRequestCompositePlaceholder placeholders = spec.getHttpCallbackPlaceholders();
        HttpRequest request = placeholders.getValue(outputContext);
        // Only the exact lowercase text "https" selects TLS; "HTTPS", any other scheme or a null
        // scheme means cleartext.
        boolean useTls = "https".equals(placeholders.scheme(outputContext));
        String host = placeholders.host(outputContext);
        // The fallback handed to port() follows the scheme: 443 with TLS, 80 without.
        int port = placeholders.port(outputContext, useTls ? 443 : 80);
        spec.scheduleAfterDelay(executor, () -> send(request, useTls, host, port, spec));
    }

    private static void send(HttpRequest request, boolean useTls, String host, int port, CallbackSpec spec) {
        final String METHOD_NAME = CLASS_NAME + ".send(HttpRequest, boolean, String, int, CallbackSpec)";
        int readTimeoutMillis = spec.getReadTimeoutMillis();
        String target = request.method() + " " + (useTls ? "https" : "http") + "://" + host + ":" + port + request.uri();

        Http1Client.Builder builder = new Http1Client.Builder(host, port);
        builder.connectTimeoutMillis(spec.getConnectTimeoutMillis());
        if (useTls) {
            TlsClientConfig tlsClientConfig = new TlsClientConfig();
            tlsClientConfig.setTrustAllCerts(true);
            builder.useTls(true).tlsClientConfig(tlsClientConfig);
        }
        Http1Client client = builder.build();
        try {
            client.connect();
            FutureResult<HttpResponse> result = client.submit(request);
            // await returns false when the read timeout passes first; only a completed result
            // reaches the success check below.
            if (!result.await(readTimeoutMillis, TimeUnit.MILLISECONDS)) {
                LOGGER.error(METHOD_NAME + ": " + "callback " + target + ": no response within " +
                        readTimeoutMillis + " ms");
            }
            else if (!result.isSuccess()) {
                LOGGER.error(METHOD_NAME + ": " + "callback " + target + " failed: " + result.failure());
            }
            else if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(METHOD_NAME + ": " + "callback " + target + " answered with status " +
                        result.result().statusCode());
            }
        }
        catch (Exception e) {
            LOGGER.error(METHOD_NAME + ": " + "callback " + target + " failed: " + e);
        }
        finally {
            // Runs on timeout and failure too, so each callback's client is disconnected whatever
            // the outcome, including a timed-out wait.
            client.disconnect();
        }
    }
}
