package braberix.shaded.com.braberix.config.spring.generator.json;

import braberix.shaded.com.braberix.config.spring.generator.SpringBeansConfigGenerator;
import braberix.shaded.org.json.JSONObject;

/**
 * Generates Spring bean configs from a JSON object of a simulation definition.
 */
public interface SpringConfigBeansFromJsonGenerator extends SpringBeansConfigGenerator<JSONObject> {
}
