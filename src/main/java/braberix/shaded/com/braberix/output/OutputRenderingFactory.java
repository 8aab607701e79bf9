package braberix.shaded.com.braberix.output;

import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.simlet.SimletCounter;

import java.util.List;

/**
 * Provides the objects a simlet renders its output with.
 */
public interface OutputRenderingFactory {

    /**
     * Returns the simlet's output specs, in response order.
     *
     * @param appConfig the simlet's app config
     */
    List<OutputSpec> getOutputSpecs(AppConfig appConfig);

    /**
     * Returns the simlet's request counter.
     *
     * @param appConfig the simlet's app config
     */
    SimletCounter getSimletCounter(AppConfig appConfig);
}
