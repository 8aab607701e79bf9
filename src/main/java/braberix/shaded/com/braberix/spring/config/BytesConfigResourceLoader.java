/*
 * Loads a configuration resource as raw bytes. lookupResource asks the injected spec builder to
 * turn the level, level name, locale and group into a location, then passes that location to
 * lookupAppCtxResource, which reads the whole resource into memory through IOUtils.loadInMemory. A
 * missing file gives null instead of an exception, so callers and subclasses can treat null as
 * "not present". Subclasses override lookupAppCtxResource to read from other sources while reusing
 * the same spec building.
 */
package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigLoaderException;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.util.IOUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class BytesConfigResourceLoader
    implements ConfigResourceLoader<byte[]> {
    /* ------------------------------------------------
     * Constants
     * ------------------------------------------------
     */
    private static final Class<?> CLASS = BytesConfigResourceLoader.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /* ------------------------------------------------
     * Attributes
     * ------------------------------------------------
     */
    private final ConfigResourceSpecBuilder mConfigResourceSpecBuilder;

    /**
     * The builder is stored without a null check, so a null builder only fails when lookupResource
     * calls buildSpec.
     */
    public BytesConfigResourceLoader(ConfigResourceSpecBuilder configResourceSpecBuilder) {
        mConfigResourceSpecBuilder = configResourceSpecBuilder;
    }

    /**
     * lookupResource reads the builder through this getter, not the field, so a subclass that
     * overrides the getter changes how the spec is built.
     */
    public ConfigResourceSpecBuilder getConfigResourceSpecBuilder() {
        return mConfigResourceSpecBuilder;
    }

    /* ------------------------------------------------
     * ResourceLoader Contract
     * ------------------------------------------------
     */
    @Override
    public byte[] lookupResource(int level, String levelName, Locale locale,
                                 ConfigGroup group) throws ConfigLoaderException {
        String fullFileName = getConfigResourceSpecBuilder().buildSpec(level, levelName,
                                                                       locale, group);
        return lookupAppCtxResource(fullFileName);
    }

    /**
     * This is a protected hook that returns the file bytes, or null when the file cannot be found.
     * The composite subclass relies on that null to move on to its next source.
     */
    protected byte[] lookupAppCtxResource(String fullFileName) {
        final String methodName = CLASS_NAME + ".lookupAppCtxResource(String fullFileName)";

        // ------------------------------------------------
        // Processing
        // ------------------------------------------------
        // --- DEBUG pre-resolve ---
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder(256);
            sb.append(methodName).append(": ");
            sb.append("resourceSpec='").append(fullFileName).append("'");
            LOGGER.debug(sb.toString());
        }

        // result stays null on FileNotFoundException, and that null is what the method returns in
        // that case.
        byte[] result = null;

        try {
            result = IOUtils.loadInMemory(fullFileName);
        } catch (FileNotFoundException e) {
            // --- DEBUG completion ---
            if (LOGGER.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder(256);
                sb.append(methodName).append(": ");
                sb.append("can't locate file='").append(fullFileName).append("'");
                LOGGER.debug(sb.toString());
            }

        } catch (IOException e) {
            // Any other I/O failure is rethrown unchecked, with the method name as a prefix. It
            // does not surface as the ConfigLoaderException that lookupResource declares.
            throw new IllegalArgumentException(methodName + ": " + e.getMessage(), e);
        }

        return result;
    }

}
