package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.braberix.pipeline.PipelineImpl;
import braberix.shaded.com.braberix.simulation.SimulationPipeline;
import braberix.shaded.com.braberix.simulation.SimulationStep;

/**
 * The default simulation pipeline. It starts empty; its steps are the pipeline elements configured
 * on {@link SimulationContextInitializerBuilder}.
 */
public class DfltSimulationPipeline extends PipelineImpl<SimulationStep> implements SimulationPipeline
{
}
