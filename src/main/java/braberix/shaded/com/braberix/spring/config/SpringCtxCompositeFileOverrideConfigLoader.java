/*
 * Looks up a configuration resource from up to three sources in a fixed priority: a YAML override,
 * then a JSON override, then the plain resource at the built spec. The method returns as soon as a
 * source yields non-null bytes, so an existing YAML override hides the other two.
 */
package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;

public class SpringCtxCompositeFileOverrideConfigLoader
    extends BytesConfigResourceLoader {
    /* ------------------------------------------------
     * Constants
     * ------------------------------------------------
     */
    private static final Class<?> CLASS
        = SpringCtxCompositeFileOverrideConfigLoader.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * The subclass keeps its own reference to the same builder passed to the superclass, because
     * it hands that builder to the override loaders it creates on every lookup.
     */
    private final ConfigResourceSpecBuilder mConfigResourceSpecBuilder;

    public SpringCtxCompositeFileOverrideConfigLoader(ConfigResourceSpecBuilder configResourceSpecBuilder) {
        super(configResourceSpecBuilder);
        mConfigResourceSpecBuilder = configResourceSpecBuilder;
    }

    @Override
    protected byte[] lookupAppCtxResource(String fullFileName) {
        final String methodName = CLASS_NAME
            + ".lookupAppCtxResource(String fullFileName)";

        // ------------------------------------------------
        // Processing
        // ------------------------------------------------
        // --- DEBUG pre-resolve ---
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder(256);
            sb.append(methodName).append(": ");
            sb.append("fullFileName=").append(fullFileName);
            LOGGER.debug(sb.toString());
        }

        byte[] result = null;

        // First test overrides
        SpringCtxYamlFileOverrideConfigLoader yamlLoader
            = new SpringCtxYamlFileOverrideConfigLoader(mConfigResourceSpecBuilder);
        // A new YAML loader is built on each call. It returns null when no override file exists,
        // which lets the search go on.
        result = yamlLoader.lookupAppCtxResource(fullFileName);

        if (result != null) {
            return result;
        }

        SpringCtxJsonFileOverrideConfigLoader jsonLoader
            = new SpringCtxJsonFileOverrideConfigLoader(mConfigResourceSpecBuilder);
        // The JSON override is only checked when no YAML override was found.
        result = jsonLoader.lookupAppCtxResource(fullFileName);

        if (result != null) {
            return result;
        }

        // Third is the regular resource
        result = super.lookupAppCtxResource(fullFileName);

        // A null result here means none of the three sources had the file.
        return result;
    }
}
