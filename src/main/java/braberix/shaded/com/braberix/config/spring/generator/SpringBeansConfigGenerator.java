package braberix.shaded.com.braberix.config.spring.generator;

import braberix.shaded.com.braberix.config.generator.ConfigGenerator;
import braberix.shaded.com.braberix.spring.beans.jaxb.Bean;

import java.util.List;

/**
 * The base interface for Spring Bean config generators.
 *
 */
public interface SpringBeansConfigGenerator<S> extends ConfigGenerator<S,List<Bean>> {

    /**
     * Must be implemented by subclasses to generate Spring (XML) config from
     * model-specific Java classes.
     * @param source the source object such as a bean; must not be null
     */
    List<Bean> generateConfig(S source);

}
