package braberix.shaded.com.braberix.simulation;

/**
 * Base of simulation steps: checks the context and delegates to {@link #doExecute(SimulationContext)}.
 */
public abstract class SimulationStepBase implements SimulationStep
{
  private final static String CLASS_NAME = SimulationStepBase.class.getName();

  @Override
  public final void execute(SimulationContext simCtx) throws SimulationException
  {
    final String methodSpec = CLASS_NAME + ".execute(SimulationContext)";
    if (simCtx == null) {
      throw new IllegalArgumentException(methodSpec+": "+
        "invalid simCtx="+simCtx);
    }
    doExecute(simCtx);
  }

  /**
   * Executes this step with a non-null context.
   *
   * @param simCtx the simulation context
   * @throws SimulationException if the step fails
   */
  protected abstract void doExecute(SimulationContext simCtx) throws SimulationException;

  /**
   * Returns the simple class name, as printed in the pipeline dump.
   */
  @Override
  public String toString()
  {
    return getClass().getSimpleName();
  }
}
