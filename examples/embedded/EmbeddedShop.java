/*
 * Builds an HTTP simulator on localhost:6090, optionally with a self-signed TLS certificate, and
 * starts it. It then registers two simlets in a "shop" simulation bound to that simulator. The
 * simulator has to be built and started before the simulation is created around it. The program
 * runs until standard input yields a byte, and then stops the simulation.
 */
import com.braberix.embedded.BrabeRixBuilder;
import com.braberix.embedded.HttpApiSimlet;
import com.braberix.embedded.HttpApiSimletInput;
import com.braberix.embedded.HttpApiSimletOutput;
import com.braberix.embedded.HttpApiSimulation;
import com.braberix.embedded.HttpBrabeRix;
import com.braberix.embedded.HttpBrabeRixBuilder;
import com.braberix.embedded.Latency;
import com.braberix.embedded.SuchThat;
import com.braberix.embedded.tls.TlsSelfSignedCertificate;

import java.util.concurrent.TimeUnit;

/**
 * Starts a simulator on localhost:6090 (HTTPS with a self-signed certificate when the argument is
 * "tls"), adds two simlets and stops when Enter is pressed.
 */
public class EmbeddedShop {

    public static void main(String[] args) throws Exception {
        BrabeRixBuilder<HttpBrabeRix> builder = new HttpBrabeRixBuilder().onHost("localhost").onPort(6090);
        // TLS is chosen only when the first argument is exactly "tls"; any other first argument,
        // or none, leaves plain HTTP.
        if (args.length > 0 && "tls".equals(args[0])) {
            builder.with(new TlsSelfSignedCertificate("localhost"));
        }
        // Any certificate must be added before this call; the printed scheme comes from usesTls()
        // on the built instance.
        HttpBrabeRix brabeRix = builder.instance();
        brabeRix.start();

        HttpApiSimulation simulation = new HttpApiSimulation("shop", brabeRix);
        // GET /hello answers after half a second.
        simulation.add(new HttpApiSimlet("hello", 1,
                new HttpApiSimletInput().method(SuchThat.isEqualTo("GET")).uriPath(SuchThat.isEqualTo("/hello")),
                new HttpApiSimletOutput("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 13\r\n\r\n"
                        + "Hello, World!", Latency.fixed(500, TimeUnit.MILLISECONDS))));
        // POST /orders answers only with an X-Api-Key header.
        simulation.add(new HttpApiSimlet("create-order", 1,
                new HttpApiSimletInput().method(SuchThat.isEqualTo("POST")).uriPath(SuchThat.isEqualTo("/orders"))
                        .header("X-Api-Key", SuchThat.exists()),
                new HttpApiSimletOutput("HTTP/1.1 201 Created\r\nLocation: /orders/42\r\nContent-Length: 0\r\n\r\n",
                        null)));

        System.out.println("Listening on " + (brabeRix.usesTls() ? "https" : "http") + "://" + brabeRix.host()
                + ":" + brabeRix.port() + "; press Enter to stop");
        // Blocks until a byte arrives on standard input; end of input also returns, so the
        // simulation then stops at once.
        System.in.read();
        simulation.stop();
    }
}
