/*
 * Binds the HTTP/1.1 client base to the HttpRequest and HttpResponse types. Each request becomes a
 * Netty FullHttpRequest through NettyHttpUtils, and each response is collected by a handler built
 * on the channel's event loop. The nested Builder only supplies the concrete instance and leaves
 * host, port and TLS settings to the base builder. The main method is a demo: it connects to
 * localhost:6090, sends the same GET twice over one keep-alive connection, waits for each reply in
 * turn, and disconnects in a finally block.
 */
package braberix.shaded.com.braberix.netty.http1.client;

import braberix.shaded.com.braberix.common.type.FutureResult;
import braberix.shaded.com.braberix.http.client.HttpClientException;
import braberix.shaded.com.braberix.http.netty.HttpResponseAggregatorChannelHandler;
import braberix.shaded.com.braberix.http.netty.NettyHttpUtils;
import braberix.shaded.com.braberix.netty.FutureResultChannelHandler;
import braberix.shaded.com.braberix.tls.TlsClientConfig;
import braberix.shaded.io.netty.channel.Channel;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpObject;

import com.braberix.http.HttpRequest;
import com.braberix.http.HttpResponse;

import java.util.concurrent.TimeUnit;

/**
 * A simple HTTP/1.1 test client.
 * <p>
 * The instances of this class can be constructed using the following builder.
 * <pre>
 * Http1Client.Builder builder = new Http1Client.Builder("localhost", 6090);
 *
 * TlsClientConfig tlsClientConfig = new TlsClientConfig();
 * builder.tlsClientConfig(tlsClientConfig);
 *
 * Http1Client client = builder.build();
 * </pre>
 */
public class Http1Client extends Http1ClientBase<HttpRequest, HttpResponse>
{

    // -------------------------------------
    // Implementation of the abstract methods
    // --------------------------------------

    protected FullHttpRequest toFullHttpRequest(HttpRequest request)
    {
        return NettyHttpUtils.toFullHttpRequest(request);
    }

    /**
     * The base doSubmit calls this for every request, so each submit gets a fresh handler and
     * promise instead of one that is already completed.
     */
    protected FutureResultChannelHandler<? extends HttpObject, HttpResponse> newResponseChannelHandler(Channel channel)
    {
        return new HttpResponseAggregatorChannelHandler(channel.eventLoop());
    }

    // ------- The builder -------------

    public static class Builder extends Http1ClientBase.BuilderBase<Http1Client> {

        public Builder(String remoteHost, int remotePort)
        {
            super(remoteHost, remotePort);
        }

        @Override
        protected Http1Client newHttpClient()
        {
            return new Http1Client();
        }
    }

    // -------------------------------------
    // For testing
    // -------------------------------------
    private static void doSubmit(Http1Client client, HttpRequest request) throws Exception
    {
        FutureResult<HttpResponse> futureResult = client.submit(request);
        boolean completedInTime;

        // await returns false when 100000 ms pass with no outcome; nothing is cancelled then, and
        // the timeout is only reported.
        completedInTime = futureResult.await(100000L, TimeUnit.MILLISECONDS);
        if(completedInTime) {
            // A completed future is either a success carrying the HttpResponse or a failure whose
            // cause is printed below.
            if(futureResult.isSuccess()) {
                HttpResponse response = futureResult.result();
                System.out.println("\n*** Received response=");
                response.writeTo(System.out);
                System.out.println();
            }
            else {
                futureResult.failure().printStackTrace();
            }
        }
        else {
            System.err.println("Waiting for response timed out in 100000 milliseconds");
        }
    }

    public static void main(String[] args)
    {
        String remoteHost = "localhost";
        int remotePort = 6090;

        TlsClientConfig tlsClientConfig;
        Http1Client client;

        Builder builder = new Builder(remoteHost, remotePort);

        tlsClientConfig = new TlsClientConfig();
        tlsClientConfig.setTrustAllCerts(true);
        builder.tlsClientConfig(tlsClientConfig);

        client = builder.build();

        try
        {
            client.connect();

            HttpRequest request = new HttpRequest();
            request.method("GET");
            request.uri("/");
            request.header("Accept", "*/*");
            request.header("Connection", "keep-alive");

            // Each iteration waits in doSubmit for its reply, or for the timeout, before sending
            // the next, and both requests reuse the connection opened by connect().
            for(int i = 0; i < 2; i++) {
                doSubmit(client, request);
            }
        }
        catch(HttpClientException hcx)
        {
            hcx.printStackTrace();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Runs whether connect or a submit threw, so disconnect is attempted on every exit
            // path, including a failed connect.
            client.disconnect();
        }
    }
}
