package braberix.shaded.com.braberix.simulation;

/**
 * A simulation turns an input into an output: {@link #buildContext(Object, Object)} creates the
 * per-request context, and {@link #simulate(SimulationContext)} runs the simulation pipeline with it.
 */
public interface Simulation
{
  /**
   * Builds a new simulation context for the given input and output.
   *
   * @param input the input to simulate for, e.g. an HTTP request
   * @param output the output the simulated response is written to
   * @return a new {@link SimulationContext}
   */
  SimulationContext buildContext(Object input, Object output);

  /**
   * Runs the steps of the context's simulation pipeline.
   *
   * @param simCtx the context built by {@link #buildContext(Object, Object)}
   * @throws Exception thrown by a step, e.g. {@link NoOutputForInputException}
   */
  void simulate(SimulationContext simCtx) throws Exception;
}
