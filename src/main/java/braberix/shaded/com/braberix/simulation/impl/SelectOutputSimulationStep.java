package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.ValueHolder;
import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.config.SimPropsConfig;
import braberix.shaded.com.braberix.context.SimAttribute;
import braberix.shaded.com.braberix.http.parms.HttpParameterBase;
import braberix.shaded.com.braberix.input.InputId;
import braberix.shaded.com.braberix.input.InputMatcherConfig;
import braberix.shaded.com.braberix.output.OutputSpec;
import braberix.shaded.com.braberix.parms.ParametersProcessor;
import braberix.shaded.com.braberix.simulation.NoOutputForInputException;
import braberix.shaded.com.braberix.simulation.OutputId;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.com.braberix.simulation.SimulationException;
import braberix.shaded.com.braberix.simulation.SimulationStepBase;
import braberix.shaded.com.braberix.spring.config.SpringOutputRenderingFactory;
import braberix.shaded.com.braberix.spring.config.SpringParametersCollectorFactory;
import braberix.shaded.com.braberix.spring.config.SpringSimletConfig;
import com.braberix.http.HttpRequest;

/**
 * Simulation step that selects the simlet and the response for the input: it matches the input
 * against the configured simlets (falling back on the proxy-connect or the default simlet), switches
 * the context to the simlet's config, counts the request, collects the simlet's parameters and puts
 * the first matching {@link OutputSpec} into the context.
 */
public class SelectOutputSimulationStep extends SimulationStepBase
{
  private final static Class<?> CLASS = SelectOutputSimulationStep.class;
  private final static String CLASS_NAME = CLASS.getName();
  private final static Logger LOGGER = LoggerFactory.getLogger(CLASS);

  private InputMatcherConfig mInputMatcherConfig = null;
  private AppConfigFactory mAppConfigFactory = null;

  /**
   * Sets the config of the input matcher that chooses the simlet.
   */
  public void setInputMatcherConfig(InputMatcherConfig inputMatcherConfig) {
    mInputMatcherConfig = inputMatcherConfig;
  }

  /**
   * Sets the factory of the simlets' app configs.
   */
  public void setAppConfigFactory(AppConfigFactory appConfigFactory) {
    mAppConfigFactory = appConfigFactory;
  }

  @Override
  protected void doExecute(SimulationContext simCtx) throws SimulationException
  {
    final String methodSpec = CLASS_NAME + ".doExecute(SimulationContext)";

    // The request copy is made here, on the network thread, because the network request is
    // released as soon as the simulation returns.
    HttpRequest req = HttpParameterBase.getHttpRequest(simCtx);

    AppConfig rootCfg = simCtx.getAppConfig();
    InputId inputId = mInputMatcherConfig.getInputMatcher(rootCfg).match(simCtx);
    if (inputId == null) {
      String simletName = (req != null && "CONNECT".equalsIgnoreCase(req.method()))
        ? SimPropsConfig.PROXY_CONNECT_SIMLET
        : SimPropsConfig.getValue(rootCfg, SimPropsConfig.PROP_SIMLET_DEFAULT, SimPropsConfig.DEFAULT_SIMLET);
      if (simletName == null || simletName.trim().length() <= 0) {
        throw new NoOutputForInputException(methodSpec+": "+
          "no simlet matches the input and no default simlet is set");
      }
      inputId = new StringInputId(simletName);
    }
    String id = inputId.getIdAsString();
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(methodSpec+": "+"selected simlet '"+id+"'");
    }

    // Simlet levels are cumulative relative paths: the config of "x/y" is reached through "x".
    AppConfig cfg = rootCfg;
    for (int i = id.indexOf('/'); i > 0; i = id.indexOf('/', i + 1)) {
      cfg = mAppConfigFactory.getAppConfig(cfg, id.substring(0, i));
    }
    cfg = mAppConfigFactory.getAppConfig(cfg, id);
    simCtx.setAppConfig(cfg);

    // Counted before the responses' predicates run, so they see this request's number.
    SpringOutputRenderingFactory outputRenderingFactory = SpringOutputRenderingFactory.getInstance();
    simCtx.put(SimAttribute.SIMLET_COUNTER, outputRenderingFactory.getSimletCounter(cfg).incrementAndGet());

    ParametersProcessor parametersCollector = SpringParametersCollectorFactory.getInstance().getParametersCollector(cfg);
    if (parametersCollector != null) {
      parametersCollector.process(simCtx);
    }

    OutputSpec outputSpec = null;
    for (OutputSpec spec : outputRenderingFactory.getOutputSpecs(cfg)) {
      if (spec.matches(simCtx)) {
        outputSpec = spec;
        break;
      }
    }
    if (outputSpec == null) {
      throw new NoOutputForInputException(methodSpec+": "+
        "no response of the '"+id+"' simlet matches the input");
    }

    simCtx.put(SimAttribute.OUTPUT_SPEC, outputSpec);
    ValueHolder<OutputId> outputIdHolder = simCtx.get(SimAttribute.OUTPUT_ID, ValueHolder.class);
    if (outputIdHolder == null) {
      outputIdHolder = new ValueHolder<>();
      simCtx.put(SimAttribute.OUTPUT_ID, outputIdHolder);
    }
    outputIdHolder.value(new OutputId(id));

    // The disruptor bean is a prototype, so each request gets its own.
    String disruptorName = outputSpec.getConnectionDisruptorName();
    ValueHolder<Object> disruptorHolder = simCtx.get(SimAttribute.OUTPUT_CONN_DISRUPTOR, ValueHolder.class);
    if (disruptorName != null && disruptorHolder != null) {
      disruptorHolder.value(SpringSimletConfig.getInstance().getObject(cfg, disruptorName, Object.class));
    }
  }
}
