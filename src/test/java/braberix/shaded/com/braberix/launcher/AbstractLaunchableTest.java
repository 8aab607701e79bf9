/*
 * Tests that AbstractLaunchable.launch starts the launchable from getLaunchable and opens an admin
 * server on the host and port from initAdminServerConfig. That server stops the launchable only
 * for a stop request carrying the configured key. Counters record start and stop calls.
 * requestStop uses a separate client config and returns the server's reply.
 */
package braberix.shaded.com.braberix.launcher;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AbstractLaunchableTest {

    @Test
    void adminServerStopsForTheRightKeyOnly() throws IOException {
        AtomicInteger starts = new AtomicInteger();
        AtomicInteger stops = new AtomicInteger();
        Launchable launchable = new Launchable() {
            @Override
            public void start() {
                starts.incrementAndGet();
            }

            @Override
            public void stop() {
                stops.incrementAndGet();
            }
        };
        AdminServerConfig adminConfig = new AdminServerConfig();
        adminConfig.setExitVmFlag(false);
        adminConfig.setHost("127.0.0.1");
        adminConfig.setAuthKey("secret");
        // Binding port 0 and closing the socket yields a port that is free for the admin server to
        // bind.
        try (ServerSocket free = new ServerSocket(0)) {
            adminConfig.setPort(free.getLocalPort());
        }

        // doInit returns START for the empty argument array, so launch takes the start path and
        // calls start once.
        new AbstractLaunchable(new String[0]) {
            @Override
            protected String getLoggingName() {
                return "Test Launchable";
            }

            @Override
            protected Launchable.Command doInit(String[] args) {
                return Launchable.Command.START;
            }

            @Override
            protected Launchable getLaunchable() {
                return launchable;
            }

            @Override
            protected AdminServerConfig initAdminServerConfig() {
                return adminConfig;
            }
        }.launch();
        assertEquals(1, starts.get());

        // A wrong key gets "DENIED" and the launchable stays running.
        assertEquals("DENIED", AbstractLaunchable.requestStop(clientConfig(adminConfig.getPort(), "wrong")));
        assertEquals(0, stops.get());

        AdminServerConfig rightKey = clientConfig(adminConfig.getPort(), "secret");
        assertEquals("OK", AbstractLaunchable.requestStop(rightKey));
        assertEquals(1, stops.get());
        // The admin server closes once the launchable is stopped.
        assertThrows(IOException.class, () -> AbstractLaunchable.requestStop(rightKey));
    }

    /**
     * Builds a client-side config with only the host, port and key that requestStop is given.
     */
    private static AdminServerConfig clientConfig(int port, String key) {
        AdminServerConfig config = new AdminServerConfig();
        config.setHost("127.0.0.1");
        config.setPort(port);
        config.setAuthKey(key);
        return config;
    }
}
