package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.callback.CallbackExecutor;
import braberix.shaded.com.braberix.callback.CallbackSpec;
import braberix.shaded.com.braberix.common.type.ValueHolder;
import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.context.SimAttribute;
import braberix.shaded.com.braberix.delay.Delay;
import braberix.shaded.com.braberix.disruption.StopProcessingException;
import braberix.shaded.com.braberix.io.OutputSupplier;
import braberix.shaded.com.braberix.output.OutputContext;
import braberix.shaded.com.braberix.output.OutputContextBuilder;
import braberix.shaded.com.braberix.output.OutputSpec;
import braberix.shaded.com.braberix.output.Template;
import braberix.shaded.com.braberix.output.TemplateRenderingException;
import braberix.shaded.com.braberix.simlet.SimletStats;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.com.braberix.simulation.SimulationException;
import braberix.shaded.com.braberix.simulation.SimulationStepBase;
import braberix.shaded.com.braberix.util.Assert;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Simulation step responsible for rendering output, optionally after applying a delay, and for scheduling
 * the callback, if any, once rendering is done.
 */
public class RenderOutputSimulationStep extends SimulationStepBase
{
  /**
   * The step keeps two executors. Rendering runs on the first; callbacks are scheduled on the
   * second.
   */
  private final static Class<?> CLASS = RenderOutputSimulationStep.class;
  private final static String CLASS_NAME = CLASS.getName();
  private final static Logger LOGGER = LoggerFactory.getLogger(CLASS);

  private ScheduledExecutorService mScheduledExecutorService = null;
  private ScheduledExecutorService mCallbackScheduledExecutorService = null;

  private final static String ACCESS_LOGGER_NAME = "braberix.accessLog";

  public RenderOutputSimulationStep(ScheduledExecutorService scheduledExecutorService,
                                    ScheduledExecutorService callbackScheduledExecutorService)
  {
    Assert.notNull(scheduledExecutorService, "scheduledExecutorService");
    mScheduledExecutorService = scheduledExecutorService;
    Assert.notNull(callbackScheduledExecutorService, "callbackScheduledExecutorService");
    mCallbackScheduledExecutorService = callbackScheduledExecutorService;
  }


  /**
   * Submits output rendering to the executor, either immediately or after applying the configured delay.
   *
   * @param simCtx the {@link SimulationContext} being executed
   * @throws SimulationException thrown if there is a problem rendering output
   */
  @Override
  protected void doExecute(final SimulationContext simCtx) throws SimulationException
  {
    final String methodSpec = CLASS_NAME + ".doExecute(SimulationContext)";

    final OutputSpec outputSpec = simCtx.get(SimAttribute.OUTPUT_SPEC, OutputSpec.class);

    final Delay delay = outputSpec.getDelay();
    // One delay value is drawn per execution and is expressed in delay.timeUnit(). A value of zero
    // or less means rendering is submitted at once.
    final long delayValue = delay.nextValue();

    try {
      // Define the task responsible for rendering output. The task simply calls _render(.) ...
      Callable renderTask = new Callable<Object>() {
        @Override
        public Object call() throws Exception {
          _render(simCtx, outputSpec);
          return null;
        }
      };

      if (delayValue <= 0) {
        // submit rendering to executor thread w/o delay ...
        if (LOGGER.isDebugEnabled()) {
          Object inPlayId = simCtx.get(SimAttribute.OUTPUT_ID, ValueHolder.class).value();
          LOGGER.debug(methodSpec + ": " +
            "rendering the '"+inPlayId+"' simlet without applying any delay");
        }
        mScheduledExecutorService.submit(renderTask);
      }
      else {
        // submit rendering to executor thread with a delay ...
        TimeUnit timeUnit = delay.timeUnit();

        // record the delay time in the SimletStats object, if attached
        SimletStats stats = simCtx.get(SimAttribute.SIMLET_STATS, SimletStats.class);
        if ( stats != null ) {
          // Stats always hold milliseconds. For example, a delay of 2 in SECONDS is recorded as
          // 2000.
          stats.delayTimeMillis(timeUnit.toMillis(delayValue));
        }

        if (LOGGER.isDebugEnabled()) {
          Object inPlayId = simCtx.get(SimAttribute.OUTPUT_ID, ValueHolder.class).value();
          LOGGER.debug(methodSpec+": " +
            "will render the '"+inPlayId+"' simlet after applying ~"+delayValue+" "+
            timeUnit.toString().toLowerCase()+" delay");
        }
        // The scheduled delay is a minimum, hence the "~" in the log message.
        mScheduledExecutorService.schedule(renderTask, delayValue, timeUnit);
      }
    }
    catch(TemplateRenderingException e) {
      throw new SimulationException(methodSpec+": " + e, e);
    }
  }

  /**
   * Builds the output context, renders the template, and always shuts the context down and writes
   * the access log. The callback is scheduled only when rendering succeeded.
   */
  private void _render(SimulationContext simCtx, OutputSpec outputSpec) throws TemplateRenderingException
  {
    final String methodSpec = CLASS_NAME + "._render(SimulationContext, OutputSpec)";

    // Cleared only once rendering returns, so the finally block skips the callback after any failure.
    boolean renderingFailed = true;
    // Stays null when the builder is missing or build() throws. In that case the finally block
    // skips shutdown and access logging, and sendErrorReply receives null.
    OutputContext outputContext = null;

    try {
      OutputContextBuilder outputContextBuilder = outputSpec.getOutputContextBuilder();
      if (outputContextBuilder == null) {
        AppConfig appConfig = simCtx.getAppConfig();
        throw new TemplateRenderingException(methodSpec+": " +
          "misconfiguration - no output context builder for " +
          "appConfigCtx="+appConfig.getConfigContext()
        );
      }

      // Make simCtx's output available in the outputContext as well.
      outputContextBuilder.setOutput(simCtx.getOutputSupplier().getOutput(Object.class));
      // Use the simulation context as the parent of the output context
      outputContextBuilder.setParentContext(simCtx);

      outputContext = outputContextBuilder.build();

      // Render output using the template.
      Template template = outputSpec.getTemplate();
      outputSpec.getTemplateRenderer().render(outputContext, template);
      renderingFailed = false;
    }
    catch(TemplateRenderingException e) {
      Throwable cause = e.getCause();

      // A StopProcessingException cause means processing was stopped on purpose. It is logged at
      // debug only, and no error reply is written.
      if (cause != null && (cause instanceof StopProcessingException)) {
        // don't log stop-processing exceptions as errors
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(methodSpec + ": " + e, e);
        }
      }
      else {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.error(methodSpec+": " + e, e);
        }
        else {
          LOGGER.error(methodSpec+": " + e);
        }
        // Writes the exception text to the client output before the exception is rethrown.
        sendErrorReply(outputContext, e.toString());
      }
      renderingFailed = true;
      throw e;
    }
    finally {
      if (outputContext != null) {
        outputContext.shutdown();

        // Access logging
        logStats(outputContext);
      }

      // Schedule the callback now that rendering is done.
      if ( !renderingFailed ) {
        // find and execute callback spec
        CallbackSpec callbackSpec = outputSpec.getCallbackSpec();
        if (callbackSpec != null) {
          CallbackExecutor callbackExecutor = callbackSpec.getCallbackExecutor();
          try {
            callbackExecutor.schedule(mCallbackScheduledExecutorService, outputContext, callbackSpec);
          }
          catch(Exception e) {
            // Don't bother re-throwing; in the absence of anything else to do we simply log the exception.
            if (LOGGER.isDebugEnabled()) {
              LOGGER.error(methodSpec + ": " + e, e);
            } else {
              LOGGER.error(methodSpec + ": " + e);
            }
          }
        }
      }
    }
  }


  private final static Logger ACCESS_LOGGER =
    LoggerFactory.getLogger(ACCESS_LOGGER_NAME);

  /**
   * Writes the access log entry from the simlet stats attached to the output context, if access logging
   * is enabled and stats are present.
   *
   * @param outputCtx {@link OutputContext} to extract stats from and log.
   */
  private static void logStats(OutputContext outputCtx)
  {
    // The access logger has its own name, so access logging is switched on and off by its INFO
    // level alone.
    if ( !ACCESS_LOGGER.isInfoEnabled() ) {
      // Access logging is turned off.
      return;
    }

    SimletStats stats = outputCtx.get(SimAttribute.SIMLET_STATS, SimletStats.class);
    if (stats == null) {
      // Oops, simlet stats weren't properly setup.
      return;
    }

    // The end time is marked only when an entry is actually written.
    stats.markEnd();
    String accessLogEntry = stats.accessLogEntry();
    ACCESS_LOGGER.info(accessLogEntry);
  }

  /**
   * Writes the specified error message to the output. IOExceptions are logged, not re-thrown.
   *
   * @param outputContext the output context
   * @param errMsg the error message or {@code null}
   */
  private static void sendErrorReply(OutputContext outputContext, String errMsg)
  {
    final String methodSpec = CLASS_NAME + ".sendErrorReply(OutputContext, String errMsg)";

    if (outputContext == null) {
      LOGGER.error(methodSpec+": " +
        "oops - outputContext is null");
      return;
    }

    // The OutputStream is tried first, then the Writer. If neither is available, the
    // RuntimeException is not caught here and propagates to the caller.
    OutputSupplier outputSupplier = outputContext.getOutputSupplier();
    try {
      String errorMessage = (errMsg != null) ? errMsg : "Unknown error during rendering";
      OutputStream outputStream = outputSupplier.getOutput(OutputStream.class);
      if ( outputStream != null )
      {
        // Encoded with the platform default charset.
        byte[] output = errorMessage.getBytes();
        // Pending output is flushed first so that the error text follows anything already written.
        outputStream.flush();
        outputStream.write(output);
        outputStream.flush();
      }
      else {
        Writer writer = outputSupplier.getOutput(Writer.class);
        if ( writer != null ) {
          writer.flush();
          writer.write(errorMessage);
          writer.flush();
        }
        else {
          throw new RuntimeException(methodSpec+": " +
            "Output supplier doesn't contain Writer or OutputStream"
          );
        }
      }
    }
    catch(IOException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.error(methodSpec+": " + e, e);
      }
      else {
        LOGGER.error(methodSpec+": " + e);
      }
    }
  }
}
