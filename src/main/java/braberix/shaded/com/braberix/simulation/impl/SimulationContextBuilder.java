/*
 * Collects the app config, pipeline, step list, input, output and default parameters through
 * setters. build() then checks that input and output are set and returns an anonymous
 * SimulationContextBase over those values. The pipeline is either the one supplied or a new
 * DfltSimulationPipeline. The returned context's suppliers read the builder's input and output
 * fields on every call, so setting them on the builder after build() changes what an already built
 * context sees.
 */
package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.context.MapBackedParameters;
import braberix.shaded.com.braberix.io.InputSupplier;
import braberix.shaded.com.braberix.io.OutputSupplier;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.com.braberix.simulation.SimulationContextBase;
import braberix.shaded.com.braberix.simulation.SimulationPipeline;
import braberix.shaded.com.braberix.simulation.SimulationStep;

import java.util.List;
import java.util.Map;

public class SimulationContextBuilder
{
  private final static String CLASS_NAME = SimulationContextBuilder.class.getName();

  private AppConfig mAppConfig = null;
  public void setAppConfig(AppConfig appConfig) {
    mAppConfig = appConfig;
  }

  // The pipeline to use; a default pipeline is created if not set.
  private SimulationPipeline mSimulationPipeline = null;
  public void setPipeline(SimulationPipeline pipeline) {
    mSimulationPipeline = pipeline;
  }

  // If set, these steps replace the contents of the pipeline.
  private List<Map.Entry<String,SimulationStep>> mPipelineElements = null;
  public void setPipelineElements(List<Map.Entry<String,SimulationStep>> simSteps) {
    mPipelineElements = simSteps;
  }

  private Object mInput = null;
  public void setInput(Object input) {
    mInput = input;
  }

  private Object mOutput = null;
  public void setOutput(Object output) {
    mOutput = output;
  }

  private Map<String,Object> mDefaultParameters = null;
  public void setDefaultParameters(Map<String,Object> defaultParams) {
    mDefaultParameters = defaultParams;
  }

  private void validate()
  {
    String methodSpec = CLASS_NAME + ".validate()";

    if (mInput == null) {
      throw new IllegalArgumentException(methodSpec+": "+
        "input not set");
    }

    if (mOutput == null) {
      throw new IllegalArgumentException(methodSpec+": "+
        "output not set");
    }
  }

  public SimulationContext build()
  {
    validate();

    // The config is captured when build() runs and may be null, since validate() doesn't check it,
    // whereas the context's own setAppConfig rejects null.
    final AppConfig appConfig = mAppConfig;

    final SimulationPipeline simulationPipeline;
    if (mSimulationPipeline == null) {
      // default pipeline
      simulationPipeline = new DfltSimulationPipeline();
    }
    else {
      simulationPipeline = mSimulationPipeline;
    }
    // The supplied pipeline object itself is cleared and refilled rather than copied, so any other
    // holder of that pipeline also loses its earlier steps.
    if (mPipelineElements != null) {
      simulationPipeline.clear();
      simulationPipeline.add(mPipelineElements);
    }

    MapBackedParameters parameters = new MapBackedParameters(mDefaultParameters);
    return new SimulationContextBase(parameters)
    {
      private AppConfig mSimCtxAppConfig = appConfig;

      @Override
      public void setAppConfig(AppConfig appConfig)
      {
        final String methodSpec = SimulationContextBase.class.getName() + ".setAppConfig(AppConfig)";

        if (appConfig == null) {
          throw new IllegalArgumentException(methodSpec+": "
            +"invalid appConfig="+appConfig);
        }
        mSimCtxAppConfig = appConfig;
      }

      @Override
      public AppConfig getAppConfig()
      {
        return mSimCtxAppConfig;
      }

      @Override
      public SimulationPipeline getSimulationPipeline() {
        return simulationPipeline;
      }

      @Override
      public <I> InputSupplier<I> getInputSupplier() {
        return new InputSupplier<I>() {
          @Override
          public I getInput() {
            return (I)mInput;
          }
        };
      }

      @Override
      public OutputSupplier getOutputSupplier() {
        // Each call creates a new supplier object, but every one of them reads the same builder
        // field.
        return new OutputSupplier() {
          @Override
          public <O> O getOutput(Class<O> type)
          {
            if (mOutput == null) {
              return null;
            }

            O output = null;
            // The output is returned only if it is an instance of the requested type. For example,
            // an OutputStream output requested as OutputStream.class is returned, but requested as
            // Writer.class it gives null. A null type also gives null.
            if ( type != null && type.isAssignableFrom(mOutput.getClass())) {
              output = (O)mOutput;
            }
            return output;
          }
        };
      }
    };
  }
}
