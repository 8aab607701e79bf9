/*
 * Supplies 'simlet.yaml' as the override file name that the inherited lookup looks for next to the
 * requested config file.
 */
package braberix.shaded.com.braberix.spring.config;

public class SpringCtxYamlFileOverrideConfigLoader
    extends SpringCtxFileOverrideConfigResourceLoader {
    public SpringCtxYamlFileOverrideConfigLoader(ConfigResourceSpecBuilder configResourceSpecBuilder) {
        super(configResourceSpecBuilder);
    }

    @Override
    protected String getFileNameOverride() {
        return "simlet.yaml";
    }
}
