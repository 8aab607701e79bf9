package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.pipeline.Pipeline;
import braberix.shaded.com.braberix.pipeline.PipelineException;
import braberix.shaded.com.braberix.simulation.Simulation;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.com.braberix.simulation.SimulationPipeline;
import braberix.shaded.com.braberix.simulation.SimulationStep;

/**
 * Subclasses supply the context builder and the app config factory. Callers build a context with
 * buildContext and then pass it to simulate.
 */
public abstract class SimulationBase implements Simulation
{
  private final static Class<?> CLASS = SimulationBase.class;
  private final static String CLASS_NAME = CLASS.getName();
  private final static Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);


  protected SimulationBase()
  { }


  protected abstract SimulationContextBuilder getContextBuilder();
  protected abstract AppConfigFactory getAppConfigFactory();


  @Override
  public SimulationContext buildContext(Object in, Object out)
  {
    final String methodSpec = CLASS_NAME + ".buildContext(Object input, Object output)";

    SimulationContextBuilder contextBuilder = this.getContextBuilder();
    if (contextBuilder == null) {
      throw new IllegalStateException(methodSpec+": "+
        "context builder not set");
    }

    // The app config is fetched from the factory on every buildContext call.
    contextBuilder.setAppConfig(getAppConfigFactory().getAppConfig());

    contextBuilder.setInput(in);
    contextBuilder.setOutput(out);

    return contextBuilder.build();
  }

  /**
   * Performs the simulation.
   * <p>
   * This method strips away {@link PipelineException} by transparently rethrowing its cause if that cause
   * is an exception.
   * </p>
   *
   * @param simCtx the simulation context to run the pipeline steps with
   * @throws Exception the cause of a {@link PipelineException}, or any other exception thrown while simulating
   */
  @Override
  public void simulate(SimulationContext simCtx) throws Exception
  {
    try {
      _simulate(simCtx);
    }
    catch(Exception e) {
      // Callers see the exception a step actually threw, for example a SimulationException. If the
      // cause is null or an Error, the PipelineException itself is rethrown.
      if (e instanceof PipelineException) {
        Throwable cause = e.getCause();
        if (cause != null && (cause instanceof Exception)) {
          throw (Exception)cause;
        }
      }
      throw e;
    }
  }

  private void _simulate(final SimulationContext simCtx) throws PipelineException
  {
    final String methodSpec = CLASS_NAME + "._simulate(SimulationContext)";

    SimulationPipeline simPipeline = simCtx.getSimulationPipeline();
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(methodSpec+": "+
        "initialized simulation pipeline="+simPipeline.toString());
    }

    // Now that we have an initialized pipeline, iterate over it and invoke the
    // execute(.) method for each step.
    //
    simPipeline.forEachStep(new Pipeline.Callback<SimulationStep>()
    {
      @Override
      public void handle(final Pipeline<SimulationStep> pipeline, String stepName, SimulationStep simulationStep)
      throws PipelineException
      {
        // Timing covers execute() only. It is reported from the finally block, so failing steps
        // are timed too, but only when debug logging is on.
        long nanoStart = System.nanoTime();
        long nanoEnd = 0;

        try {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(methodSpec+": "+"executing step '"+stepName+"'...");
          }
          simulationStep.execute(simCtx);
        }
        catch(Exception e) {
          // Just "try" to beef-up the error message a little ...
          String errMsg = methodSpec+": "+
            "stepName='"+stepName+"'"+": "+e;
          // Adds the step name. simulate() unwraps back to e, so this message appears only where
          // the PipelineException itself is seen.
          throw new PipelineException(errMsg, e);
        }
        finally {
          if (LOGGER.isDebugEnabled()) {
            nanoEnd = System.nanoTime();

            long nanosElapsed = nanoEnd - nanoStart;
            // For example, 1500000 ns becomes 1.50 ms.
            float millis = nanosElapsed / 1000000f;

            String msg = String.format(
              methodSpec+": step '%s' executed in %dns/%.2fms", stepName, nanosElapsed, millis
            );
            LOGGER.debug(msg);
          }
        }
      }
    });
  }
}
