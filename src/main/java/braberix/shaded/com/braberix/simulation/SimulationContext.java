package braberix.shaded.com.braberix.simulation;

import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.io.InputSupplier;
import braberix.shaded.com.braberix.io.OutputSupplier;

/**
 * The context of one simulation: the app config in effect, the pipeline, the input and the output.
 * It is used from the network thread, the render thread and the callback thread.
 */
public interface SimulationContext extends Context
{
  /**
   * Gets the app config in effect: the root config until a simlet is selected, then the simlet's.
   */
  AppConfig getAppConfig();

  /**
   * Sets the app config in effect, e.g. the config of the selected simlet.
   */
  void setAppConfig(AppConfig appConfig);

  /**
   * Gets the pipeline of steps this simulation runs.
   */
  SimulationPipeline getSimulationPipeline();

  /**
   * Gets the supplier of the simulation input.
   */
  <I> InputSupplier<I> getInputSupplier();

  /**
   * Gets the supplier of the simulation output.
   */
  OutputSupplier getOutputSupplier();
}
