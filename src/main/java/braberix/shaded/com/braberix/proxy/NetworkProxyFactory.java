package braberix.shaded.com.braberix.proxy;

/**
 * Creates the handler that connects through an upstream proxy to a destination.
 *
 * @param <T> the type of the proxy handler
 */
public interface NetworkProxyFactory<T> {

    /**
     * Returns a new proxy handler for connecting to the given destination, or null to connect
     * directly.
     *
     * @param destinationHost the destination host
     * @param destinationPort the destination port
     */
    T newProxy(String destinationHost, int destinationPort);
}
