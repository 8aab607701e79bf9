package braberix.shaded.com.braberix.spring.config;

/**
 * Loads a 'simlet.json' file found in the same location as the requested
 * 'simlet-config.xml' file in place of it.
 */
public class SpringCtxJsonFileOverrideConfigLoader
    extends SpringCtxFileOverrideConfigResourceLoader {
    public SpringCtxJsonFileOverrideConfigLoader(ConfigResourceSpecBuilder configResourceSpecBuilder) {
        super(configResourceSpecBuilder);
    }

    /**
     * Checked after 'simlet.yaml' by the composite loader, so a YAML override in the same folder
     * wins.
     */
    @Override
    protected String getFileNameOverride() {
        return "simlet.json";
    }
}
