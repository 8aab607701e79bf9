package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.config.AppConfig;

/**
 * Supplies the parameters collector of a simlet configuration.
 */
public interface ParametersCollectorFactory {

    /**
     * Returns the parameters collector of the given configuration, or null if it has none.
     */
    ParametersProcessor getParametersCollector(AppConfig config);
}
