package com.braberix.embedded;

import braberix.shaded.com.braberix.CoreBrabeRixArgs;
import braberix.shaded.com.braberix.HttpBrabeRixInit;
import braberix.shaded.com.braberix.SimulatorConfig;
import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.launcher.CliInitArgs;
import braberix.shaded.com.braberix.simulator.SimulatorServer;
import braberix.shaded.com.braberix.spring.config.SpringSimulatorConfig;
import com.braberix.embedded.tls.TlsCliConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;

/**
 * An HTTP API simulator run in this JVM, started as the program starts it: from command-line
 * arguments and an empty simulation folder of its own. Simlets are added through an
 * {@link HttpApiSimulation}.
 */
public class HttpBrabeRix extends BrabeRixBase {

    private static final Class<?> CLASS = HttpBrabeRix.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final String mHost;
    private final int mPort;
    private final boolean mUsesTls;
    private final CliInitArgs mCliInitArgs;

    private AppConfigFactory mAppConfigFactory = null;
    private SimulatorServer mServer = null;


    /**
     * Constructor. Makes the simulation folder, a new temporary folder one level down, because the
     * simulator also reads an <code>apisim.yaml</code> from the parent of its simulation folder.
     *
     * @param host the host/IP to listen on.
     * @param port the port to listen on.
     * @param tlsConfig the TLS setting, or null for plain HTTP.
     * @throws IllegalStateException if the folder cannot be made.
     */
    public HttpBrabeRix(String host, int port, TlsCliConfig tlsConfig) {
        final String METHOD_NAME = CLASS_NAME + ".HttpBrabeRix(String host, int port, TlsCliConfig tlsConfig)";
        mHost = host;
        mPort = port;
        mUsesTls = (tlsConfig != null);

        Path simletsDir;
        try {
            Path simDir = Files.createTempDirectory("braberix");
            simletsDir = Files.createDirectory(simDir.resolve("simlets"));
            // Deleted in the reverse order of these calls: the simlets folder first.
            simDir.toFile().deleteOnExit();
            simletsDir.toFile().deleteOnExit();
        }
        catch (IOException e) {
            throw new IllegalStateException(METHOD_NAME + ": " + "cannot make the simulation folder: " + e, e);
        }

        mCliInitArgs = new CliInitArgs()
                .add(CoreBrabeRixArgs.SimletsArg, simletsDir)
                .add(CoreBrabeRixArgs.SimHostArg, host)
                .add(CoreBrabeRixArgs.SimPortArg, port);
        if (tlsConfig != null) {
            tlsConfig.addTo(mCliInitArgs);
        }
    }


    @Override
    public String host() {
        return mHost;
    }


    @Override
    public int port() {
        return mPort;
    }


    @Override
    public boolean usesTls() {
        return mUsesTls;
    }


    /**
     * Gets the config factory of the running simulator, or null when it is not running.
     */
    @Override
    public AppConfigFactory appConfigFactory() {
        return mAppConfigFactory;
    }


    @Override
    public CliInitArgs cliInitArgs() {
        return mCliInitArgs;
    }


    /**
     * Reads the configuration from the command-line arguments and starts the server.
     *
     * @throws IllegalStateException if the server cannot start, e.g. when the port is in use.
     */
    @Override
    protected void doStart() {
        final String METHOD_NAME = CLASS_NAME + ".doStart()";
        HttpBrabeRixInit init = new HttpBrabeRixInit(CLASS.getSimpleName());
        init.init(mCliInitArgs.toArray());
        mAppConfigFactory = init.getAppConfigFactory();
        AppConfig appConfig = mAppConfigFactory.getAppConfig();
        mServer = ServiceLoader.load(SimulatorConfig.class).iterator().next().getSimulatorServer(appConfig);
        try {
            mServer.start();
        }
        catch (Exception e) {
            throw new IllegalStateException(METHOD_NAME + ": " + "cannot start on " + mHost + ":" + mPort + ": " + e, e);
        }
    }


    /**
     * Stops the server and the render and callback executors of the simulator, whose threads
     * would keep the JVM running.
     */
    @Override
    protected void doStop() {
        // A failed start may have left no server.
        if (mServer == null) {
            return;
        }
        mServer.stop();
        AppConfig appConfig = mAppConfigFactory.getAppConfig();
        SpringSimulatorConfig.getFactory().getObject(appConfig, "renderExecutor", ExecutorService.class).shutdownNow();
        SpringSimulatorConfig.getFactory().getObject(appConfig, "callbackExecutor", ExecutorService.class).shutdownNow();
        mServer = null;
        mAppConfigFactory = null;
    }
}
