package braberix.shaded.com.braberix.simulation;

/**
 * One step of a {@link SimulationPipeline}.
 */
public interface SimulationStep
{
  /**
   * Executes this step with the given context.
   *
   * @param simCtx the simulation context
   * @throws SimulationException if the step fails
   */
  void execute(SimulationContext simCtx) throws SimulationException;
}
