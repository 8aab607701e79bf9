package braberix.shaded.com.braberix.http.client;

/**
 * Thrown by an HTTP client when a request cannot be sent or its response cannot be received.
 */
public class HttpClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpClientException(String message) {
        super(message);
    }
}
