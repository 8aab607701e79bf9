package braberix.shaded.com.braberix.simulation;

import braberix.shaded.com.braberix.pipeline.Pipeline;

/**
 * A pipeline of {@link SimulationStep}s.
 */
public interface SimulationPipeline extends Pipeline<SimulationStep>
{
}
