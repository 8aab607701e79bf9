package braberix.shaded.com.braberix;

import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.simulator.SimulatorServer;

/**
 * Provides the configured simulator server. Implementations are found through
 * <code>java.util.ServiceLoader</code>, listed in
 * <code>META-INF/services/braberix.shaded.com.braberix.SimulatorConfig</code>.
 */
public interface SimulatorConfig {

    /**
     * Gets the simulator server configured for the given app configuration.
     *
     * @param appConfig the app configuration.
     * @return the simulator server.
     */
    SimulatorServer getSimulatorServer(AppConfig appConfig);
}
