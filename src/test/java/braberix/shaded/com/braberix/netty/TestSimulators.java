/*
 * Helpers for the network tests. writeSimlet puts a simlet.yaml file in a directory named after
 * the simlet under simsDir. freePort finds an unused port. startServer builds the command-line
 * arguments, runs HttpBrabeRixInit on them and starts the SimulatorServer from the first
 * SimulatorConfig that ServiceLoader finds.
 */
package braberix.shaded.com.braberix.netty;

import braberix.shaded.com.braberix.HttpBrabeRixInit;
import braberix.shaded.com.braberix.SimulatorConfig;
import braberix.shaded.com.braberix.simulator.SimulatorServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ServiceLoader;

/**
 * Starts the simulator for the network tests as the program starts it.
 */
public final class TestSimulators {

    public static void writeSimlet(Path simsDir, String name, String yaml) throws Exception {
        Files.createDirectories(simsDir.resolve(name));
        Files.writeString(simsDir.resolve(name).resolve("simlet.yaml"), yaml);
    }

    /**
     * Starts the simulator on 127.0.0.1 with <code>-s</code>, <code>-p</code> and the given arguments.
     */
    public static SimulatorServer startServer(Path simsDir, int port, String... args) throws Exception {
        String[] allArgs = new String[args.length + 6];
        allArgs[0] = "-s";
        allArgs[1] = simsDir.toString();
        allArgs[2] = "-p";
        allArgs[3] = String.valueOf(port);
        allArgs[4] = "-h";
        allArgs[5] = "127.0.0.1";
        System.arraycopy(args, 0, allArgs, 6, args.length);
        HttpBrabeRixInit init = new HttpBrabeRixInit("BrabeRix");
        init.init(allArgs);
        // Only the first provider is used; with none registered, next throws
        // NoSuchElementException.
        SimulatorServer server = ServiceLoader.load(SimulatorConfig.class).iterator().next()
                .getSimulatorServer(init.getAppConfigFactory().getAppConfig());
        server.start();
        return server;
    }

    public static int freePort() throws Exception {
        // Binding port 0 lets the system pick a port. Closing the socket frees it again, so
        // another process could still take it before use.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private TestSimulators() { }
}
