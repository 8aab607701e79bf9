package braberix.shaded.com.braberix.launcher;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A program that starts a {@link Launchable} and stops it on request.
 * <p>
 * The start command starts the launchable and opens an admin server, a TCP listener that accepts
 * one text line per connection: <code>STOP &lt;key&gt;</code>. With the right key it stops the
 * launchable and replies <code>OK</code>; with a wrong key it replies <code>DENIED</code> and goes
 * on listening. The stop command sends that line to the admin server of a running instance.
 */
public abstract class AbstractLaunchable {

    private static final Class<?> CLASS = AbstractLaunchable.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private static final String STOP_REQUEST = "STOP ";
    private static final String REPLY_OK = "OK";
    private static final String REPLY_DENIED = "DENIED";
    private static final String REPLY_UNKNOWN = "ERROR unknown command";
    private static final int SOCKET_TIMEOUT_MILLIS = 5000;

    private final String[] mArgs;

    /**
     * Shared by the admin server and the shutdown hook, so the launchable is stopped once.
     */
    private final AtomicBoolean mStopped = new AtomicBoolean(false);

    protected AbstractLaunchable(String[] args) {
        mArgs = args;
    }

    /**
     * Gets the name of this program in log lines and messages, e.g. "API Simulator".
     */
    protected abstract String getLoggingName();

    /**
     * Initializes this program from its command-line arguments.
     *
     * @param args the command-line arguments.
     * @return the command to carry out.
     */
    protected abstract Launchable.Command doInit(String[] args);

    /**
     * Gets the launchable to start.
     */
    protected abstract Launchable getLaunchable();

    /**
     * Gets the admin server settings.
     */
    protected abstract AdminServerConfig initAdminServerConfig();

    /**
     * Carries out the command given by the command-line arguments. START starts the launchable
     * and its admin server, then returns while the launchable keeps running; a failure to start
     * exits the VM with status 1. STOP asks the admin server of a running instance to stop it and
     * exits the VM: status 0 once stopped, 1 otherwise.
     */
    public void launch() {
        Launchable.Command cmd = null;
        try {
            cmd = doInit(mArgs);
        } catch (Exception | Error e) {
            // A configuration that cannot be read fails the start as any other start failure does.
            exitUponStartFailure(e);
        }
        if (Launchable.Command.STOP == cmd) {
            stopRunningInstance();
        }
        else {
            start();
        }
    }

    private void start() {
        final String name = getLoggingName();
        try {
            Launchable launchable = getLaunchable();
            AdminServerConfig adminConfig = initAdminServerConfig();
            launchable.start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> stopOnce(launchable)));
            openAdminServer(adminConfig, launchable);
            LOGGER.info(name + " started");
        } catch (Exception | Error e) {
            exitUponStartFailure(e);
        }
    }

    private void exitUponStartFailure(Throwable e) {
        LOGGER.error(getLoggingName() + " failed to start: " + e);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(CLASS_NAME + ".start()", e);
        }
        // Exits even though the failure is handled: threads started before it keep the VM up.
        System.exit(1);
    }

    private void stopOnce(Launchable launchable) {
        if (mStopped.compareAndSet(false, true)) {
            launchable.stop();
        }
    }

    private void openAdminServer(AdminServerConfig adminConfig, Launchable launchable) {
        final String where = adminConfig.getHost() + ":" + adminConfig.getPort();
        final ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket();
            serverSocket.bind(new InetSocketAddress(adminConfig.getHost(), adminConfig.getPort()));
        } catch (IOException e) {
            LOGGER.warn(getLoggingName() + ": admin server not opened on " + where + ": " + e);
            return;
        }

        Thread adminThread = new Thread(() -> serveAdminRequests(serverSocket, adminConfig, launchable),
                "admin-server-" + where);
        adminThread.start();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(getLoggingName() + ": admin server listening on " + where);
        }
    }

    private void serveAdminRequests(ServerSocket serverSocket, AdminServerConfig adminConfig,
                                    Launchable launchable) {
        final String methodName = CLASS_NAME + ".serveAdminRequests(ServerSocket, AdminServerConfig, Launchable)";
        while (!serverSocket.isClosed()) {
            try (Socket client = serverSocket.accept()) {
                client.setSoTimeout(SOCKET_TIMEOUT_MILLIS);
                String request = new BufferedReader(new InputStreamReader(
                        client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                String reply = REPLY_UNKNOWN;
                if (request != null && request.startsWith(STOP_REQUEST)) {
                    reply = REPLY_DENIED;
                    if (request.substring(STOP_REQUEST.length()).equals(adminConfig.getAuthKey())) {
                        // Stopped before the reply, so the requester's "stopped" is true.
                        serverSocket.close();
                        stopOnce(launchable);
                        reply = REPLY_OK;
                    }
                }
                writeLine(client.getOutputStream(), reply);
                if (REPLY_OK.equals(reply)) {
                    LOGGER.info(getLoggingName() + " stopped");
                    if (adminConfig.getExitVmFlag()) {
                        System.exit(0);
                    }
                }
                else {
                    LOGGER.warn(methodName + ": " + "admin request refused: " + reply);
                }
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    LOGGER.warn(methodName + ": " + e);
                }
            }
        }
    }

    private void stopRunningInstance() {
        AdminServerConfig adminConfig = initAdminServerConfig();
        final String where = adminConfig.getHost() + ":" + adminConfig.getPort();
        try {
            String reply = requestStop(adminConfig);
            if (REPLY_OK.equals(reply)) {
                System.out.println(getLoggingName() + " at " + where + " stopped");
                System.exit(0);
            }
            System.err.println(getLoggingName() + " at " + where + " not stopped: " + reply);
        } catch (IOException e) {
            System.err.println("no " + getLoggingName() + " admin server at " + where + ": " + e.getMessage());
        }
        System.exit(1);
    }

    /**
     * Sends a stop request with the configured key to the admin server and returns its reply.
     *
     * @param adminConfig the admin server settings.
     * @return the reply line, or null if the server closed the connection without one.
     * @throws IOException if the admin server cannot be reached.
     */
    static String requestStop(AdminServerConfig adminConfig) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(adminConfig.getHost(), adminConfig.getPort()),
                    SOCKET_TIMEOUT_MILLIS);
            socket.setSoTimeout(SOCKET_TIMEOUT_MILLIS);
            writeLine(socket.getOutputStream(), STOP_REQUEST + adminConfig.getAuthKey());
            return new BufferedReader(new InputStreamReader(
                    socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        }
    }

    private static void writeLine(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
