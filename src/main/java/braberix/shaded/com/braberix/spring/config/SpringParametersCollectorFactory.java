package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.parms.ParametersCollectorFactory;
import braberix.shaded.com.braberix.parms.ParametersProcessor;

/**
 * Spring-based implementation of the {@link ParametersCollectorFactory} interface.
 * <br/><br/>
 *
 */
public class SpringParametersCollectorFactory implements ParametersCollectorFactory {

    /**
     * Stateless singleton that delegates to SpringSimletConfig. SpringSimletConfig.init must have
     * run before it is used.
     */
    private static final SpringParametersCollectorFactory INSTANCE = new SpringParametersCollectorFactory();

    /**
     * Bean name looked up in the merged simlet config. It is fetched with the required flag off,
     * so a simlet without it yields null.
     */
    private static final String PARAMETERS_COLLECTOR_OBJKEY = "parametersCollector";

    /**
     * @return The singleton instance.
     */
    public static SpringParametersCollectorFactory getInstance() {
        return INSTANCE;
    }

    private SpringParametersCollectorFactory() {
    }

    /**
     * Retrieves the aggregate object for collecting request parameters.
     *
     * @param config            App-level request-specific config.
     *
     * @return The processor or {@code null} if non is configured.
     */
    @Override
    public ParametersProcessor getParametersCollector(AppConfig config) {

        // Note: Allowing null result for optional collector
        return SpringSimletConfig.getInstance().getObject(config, PARAMETERS_COLLECTOR_OBJKEY,
            ParametersProcessor.class, false);
    }
}
