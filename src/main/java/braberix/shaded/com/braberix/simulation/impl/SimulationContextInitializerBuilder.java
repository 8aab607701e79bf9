/*
 * Holds a list of named simulation steps, and each build() returns a new SimulationContextBuilder
 * holding that same list reference, so later changes to the list reach builders that were already
 * built.
 */
package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.com.braberix.simulation.SimulationStep;

import java.util.List;
import java.util.Map;

/**
 * Builds a {@link SimulationContextBuilder} set up with the configured pipeline elements.
 */
public class SimulationContextInitializerBuilder implements Builder<SimulationContextBuilder>
{
  private List<Map.Entry<String, SimulationStep>> mPipelineElements = null;

  public SimulationContextInitializerBuilder()
  { }

  public List<Map.Entry<String, SimulationStep>> getPipelineElements() {
    return mPipelineElements;
  }
  public void setPipelineElements(List<Map.Entry<String, SimulationStep>> simulationSteps) {
    mPipelineElements = simulationSteps;
  }

  @Override
  public SimulationContextBuilder build() throws BuilderException
  {
    SimulationContextBuilder simulationContextBuilder = new SimulationContextBuilder();

    // A null list is passed through as is, in which case the built context keeps its pipeline's
    // existing steps instead of replacing them.
    simulationContextBuilder.setPipelineElements(mPipelineElements);

    return simulationContextBuilder;
  }
}
