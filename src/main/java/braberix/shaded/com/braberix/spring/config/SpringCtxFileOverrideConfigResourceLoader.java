package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.config.spring.generator.SpringConfigGeneratorUtil;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.spring.Gear2SpringBean;
import braberix.shaded.com.braberix.http.dsl.HttpSimletYamlDslConfigLoader;
import braberix.shaded.com.braberix.spring.beans.jaxb.Beans;
import braberix.shaded.com.braberix.util.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Loads an override DSL file in place of a 'simlet-config.xml' resource and
 * converts its Gears into Spring beans XML.
 */
public abstract class SpringCtxFileOverrideConfigResourceLoader
    extends BytesConfigResourceLoader {
    /* ------------------------------------------------
     * Constants
     * ------------------------------------------------
     */
    private static final Class<?> CLASS
        = SpringCtxFileOverrideConfigResourceLoader.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    public SpringCtxFileOverrideConfigResourceLoader(ConfigResourceSpecBuilder resourceSpecBuilder) {
        super(resourceSpecBuilder);
    }

    /**
     * A plain file name, without a path, placed in the folder of the requested config file.
     */
    protected abstract String getFileNameOverride();

    /**
     * Maps the config file name to the name of its override file:
     * - if the config file name has no path portion then the override
     * is the override file name itself.
     * - else if the name portion is 'simlet-config.xml' then the override
     * is the override file name in the same folder.
     * - otherwise there is no override.
     *
     * @param cfgFileName      config file name
     * @param overrideFileName name of the override file
     * @return derived override file name, or NULL if the name portion of
     * cfgFileName is different from 'simlet-config.xml'
     */
    private String deriveFullFileName(final String cfgFileName, final String overrideFileName) {
        String result = null;
        // Example: '/cfg/dev/simlet-config.xml' with 'simlet.yaml' gives '/cfg/dev/simlet.yaml'.
        // The folder is rejoined with File.separator whatever separator was found.
        int indexOfLastSeparator = IOUtils.indexOfLastSeparator(cfgFileName);

        // A bare name with no separator maps to the override name even when it isn't
        // 'simlet-config.xml'.
        if (indexOfLastSeparator < 0) {
            result = overrideFileName;
        } else {
            String fileName = cfgFileName.substring(indexOfLastSeparator + 1);
            if ("simlet-config.xml".equals(fileName)) {
                String path = cfgFileName.substring(0, indexOfLastSeparator);
                result = path + File.separator + overrideFileName;
            }
        }

        return result;
    }

    /**
     * Loads the given file with the YAML DSL loader.
     *
     * @param fileSpec spec of the file to load
     * @return the loaded Gears, or NULL if the file was not found
     * @throws IllegalArgumentException on any other I/O error
     */
    private List<Gear> loadAsGears(final String fileSpec) {
        final String methodName = CLASS_NAME
            + ".loadAsGears(String fileSpec)";

        List<Gear> result = null;

        try {
            String fileName = IOUtils.initFilePath(fileSpec);

            HttpSimletYamlDslConfigLoader dslLoader = new HttpSimletYamlDslConfigLoader();
            result = dslLoader.loadDsl(new File(fileName));

            // --- DEBUG post-resolve ---
            if (LOGGER.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder(256);
                sb.append(methodName).append(": ");
                sb.append("loaded file='").append(fileName).append("'");
                LOGGER.debug(sb.toString());
            }
        } catch (FileNotFoundException e) {
            // Public contract is to return NULL
        } catch (IOException e) {
            // Any I/O failure besides a missing file is unchecked and stops the whole lookup.
            throw new IllegalArgumentException(methodName + ": " + e.getMessage(), e);
        }

        return result;
    }


    private byte[] gearsToSpringBeansBytes(List<Gear> gears) {
        Beans beans = new Gear2SpringBean().convertToBeans(gears);
        StringWriter sw = new StringWriter();

        try {
            SpringConfigGeneratorUtil.serializeBeans(beans, sw);
            // The serialized XML is encoded as UTF-8 for the XML bean reader.
            return sw.toString().getBytes(Charset.forName("UTF-8"));

        } catch (IOException e) {
            // A serialization failure is reported as null, which callers cannot tell apart from a
            // missing override.
            return null;
        } finally {
            IOUtils.closeSafely(sw);
        }
    }


    /**
     * Loads the override file derived from the given file name and returns
     * it as Spring beans XML bytes.
     *
     * @param fullFileName spec of the regular config file
     * @return Spring beans XML bytes, or NULL if the override file was not found
     */
    @Override
    protected byte[] lookupAppCtxResource(final String fullFileName) {
        // The regular config file itself is never read here; only its override is.
        final String simletCfgFileSpec
            = deriveFullFileName(fullFileName, getFileNameOverride());

        // Gears are converted to Spring beans XML, so the merger's XML path parses the result.
        List<Gear> gears = loadAsGears(simletCfgFileSpec);

        if (gears == null)
            return null;

        return gearsToSpringBeansBytes(gears);
    }

}
