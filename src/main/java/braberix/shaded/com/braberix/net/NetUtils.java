package braberix.shaded.com.braberix.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Utility methods for transport level networking functions.
 *
 */
public class NetUtils {

    /**
     * Determine whether the address represented by the bound socket address is the local address
     * represented by the given InetSocketAddress. Only an INET socket address can be valid.
     *
     * @param boundSockAddr used by the server
     * @param localAddr the local address that a client is using
     * @return true if both are on the same port and the local address is a loop-back or wildcard address
     */
    public static boolean isLocalAddressSame(SocketAddress boundSockAddr, InetSocketAddress localAddr) {
        // Stays false unless the loopback-or-wildcard check and the port check below both pass.
        boolean isLocalAddrSame = false;

        if (boundSockAddr == null) {
            return false;
        }
        if (localAddr == null) {
            return false;
        }
        // Only possibility is an INET socket
        if ( !(boundSockAddr instanceof InetSocketAddress) ) {
            return false;
        }
        InetSocketAddress sockAddr = (InetSocketAddress) boundSockAddr;

        // Check if the sock address and local address are on same port
        // and on a local loop-back interface.
        InetAddress localInetAddr = localAddr.getAddress();
        // An unresolved InetSocketAddress has no InetAddress, so it can never match.
        if (localInetAddr == null) {
            return false;
        }
        // Only the client's host is tested; the host of the bound address is never compared, only
        // its port.
        boolean isLoopbackAddr = localInetAddr.isLoopbackAddress();
        boolean isWildcardAddr = localInetAddr.isAnyLocalAddress();

        if (isLoopbackAddr || isWildcardAddr) {
            if (sockAddr.getPort() == localAddr.getPort()) {
                isLocalAddrSame = true;
            }
        }

        return isLocalAddrSame;
    }

    private NetUtils() { }

}
