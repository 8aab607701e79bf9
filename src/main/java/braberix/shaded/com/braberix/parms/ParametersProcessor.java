package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.context.MapBackedParameters;

import java.util.List;
import java.util.Map;

/**
 * Collects the parameters of a simlet into a context: first the default parameters, then the
 * value of each parameter in list order, so a parameter can read those before it.
 */
public class ParametersProcessor {
    private static final Class<?> CLASS = ParametersProcessor.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private List<?> mParameters = null;
    private Map<?, ?> mDefaultParameters = null;

    /**
     * Sets the parameters collected in order. Elements arrive untyped from the configuration.
     */
    public void setParameters(List<?> parameters) {
        mParameters = parameters;
    }

    /**
     * Sets the default parameter values by name.
     */
    public void setDefaultParameters(Map<?, ?> defaultParameters) {
        mDefaultParameters = defaultParameters;
    }

    /**
     * Puts the default parameters and then each parameter's value into the context's parameters.
     * A parameter without a name is evaluated but not stored.
     */
    public void process(Context context) {
        final String METHOD_NAME = CLASS_NAME + ".process(Context context)";
        MapBackedParameters parameters = context.getParameters();
        if (mDefaultParameters != null) {
            for (Map.Entry<?, ?> entry : mDefaultParameters.entrySet()) {
                parameters.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        if (mParameters != null) {
            for (Object element : mParameters) {
                Parameter parameter = (Parameter) element;
                Object value;
                try {
                    value = parameter.getValue(context);
                } catch (RuntimeException e) {
                    LOGGER.error(METHOD_NAME + ": parameter '" + parameter.getName() + "' failed: " + e, e);
                    throw e;
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(METHOD_NAME + ": " + parameter.getName() + "=" + value);
                }
                parameters.put(parameter.getName(), value);
            }
        }
    }
}
