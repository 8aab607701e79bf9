/*
 * Provides output specs and the simlet counter for a request by looking up beans named
 * "outputSpecs" and "_simletCounter" in the simlet config through SpringSimletConfig's singleton.
 * That singleton exists only once SpringSimletConfig.init has run, so these getters depend on that
 * call happening first.
 */
package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.output.OutputRenderingFactory;
import braberix.shaded.com.braberix.output.OutputSpec;
import braberix.shaded.com.braberix.simlet.SimletCounter;

import java.util.List;

/**
 * Spring-based implementation of the {@link OutputRenderingFactory} interface. <br/> <br/>
 *
 */
public class SpringOutputRenderingFactory implements OutputRenderingFactory {

    private static final SpringOutputRenderingFactory INSTANCE = new SpringOutputRenderingFactory();
    
    public static SpringOutputRenderingFactory getInstance() {
        return INSTANCE;
    }

    private SpringOutputRenderingFactory() {
    }
    
    @Override
    public List<OutputSpec> getOutputSpecs(AppConfig appConfig) {
        // The bean is fetched as a raw List and cast, so element types are not checked here.
        List<OutputSpec> result = (List<OutputSpec>) SpringSimletConfig.getInstance()
            .getObject(appConfig, "outputSpecs", List.class);
        return result;
    }

    @Override
    public SimletCounter getSimletCounter(AppConfig appConfig) {
        return SpringSimletConfig.getInstance().getObject(appConfig,
                "_simletCounter", SimletCounter.class);
    }
}
