package braberix.shaded.com.braberix.simulator;

import braberix.shaded.com.braberix.launcher.Launchable;

/**
 * A server that simulates APIs; started and stopped by the API Simulator launcher.
 */
public interface SimulatorServer extends Launchable {
}
