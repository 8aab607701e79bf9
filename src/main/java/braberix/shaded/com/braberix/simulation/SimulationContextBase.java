package braberix.shaded.com.braberix.simulation;

import braberix.shaded.com.braberix.context.ContextBase;
import braberix.shaded.com.braberix.context.MapBackedParameters;

/**
 * Base of simulation contexts: attributes and parameters come from {@link ContextBase}; the app
 * config, pipeline, input and output are supplied by subclasses.
 */
public abstract class SimulationContextBase extends ContextBase implements SimulationContext
{
  /**
   * Constructs the context with the per-request parameter store.
   *
   * @param parameters the parameter store
   */
  public SimulationContextBase(MapBackedParameters parameters)
  {
    super(parameters);
  }
}
