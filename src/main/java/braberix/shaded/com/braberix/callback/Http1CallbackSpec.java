package braberix.shaded.com.braberix.callback;

/**
 * The spec of a callback over HTTP/1.1, in cleartext or over TLS as the URI scheme says.
 */
public class Http1CallbackSpec extends CallbackSpec {
}
