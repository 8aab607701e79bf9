package braberix.shaded.com.braberix.dsl.parameter;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.dsl.common.FileObjectDslToGear;
import braberix.shaded.com.braberix.dsl.common.TemplateVariableResolver;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.groovy.GroovyTemplateSpecFileParameter;
import braberix.shaded.com.braberix.io.AllInMemoryCacheFileLoader;
import braberix.shaded.com.braberix.parms.ScriptableFileParameter;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Map;

/**
 * Convert simlet parameter with 'file' configuration to Gear definition.
 *
 * @see ScriptableFileParameter
 * @see GroovyTemplateSpecFileParameter
 */
public class FileParameterDslToGear extends ParameterDslToGearBase
{
    public static final String FIELD_FILE = "file";


    @Override
    protected String getParameterKind() {
        return "file";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmConfigMap) {
        // deserializeTo returns false when neither a script nor a file is configured. Returning
        // null then lets another converter try.
        if (deserializeTo(gear, parmConfigMap)) {
            return single(gear);
        }
        else {
            // Indicate declined - attempt another deserialize method
            return null;
        }
    }

    /**
     * Populate the given Gear from the 'file' configuration.
     *
     * @param gear the Gear to populate
     * @param parmConfigMap the configuration of the 'file' parameter
     * @return true if the Gear was populated, false if neither a script nor a file was configured
     */
    public static boolean deserializeTo(
            Gear gear,
            Map<String, Object> parmConfigMap)
    {
        // Macros are not expanded while reading the file config. The plain file path is resolved
        // later, below.
        boolean processMacros = false;

        FileObjectDslToGear.FileObjectStruct fileStruct =
                FileObjectDslToGear.processFileConfig(parmConfigMap, processMacros);

        // A script takes precedence over a plain file path when both are present.
        if (fileStruct.evalScriptGear != null) {
            // Generate a Gear for ScriptableFileParameter
            gear.setType(ScriptableFileParameter.class.getName());
            gear.setScope("singleton");
            // Provide an argument that generates the given script at runtime
            gear.addArg(fileStruct.evalScriptGear);
            // setFileType may throw on a bad 'type' or 'charset' after the gear's type and
            // argument are already set.
            setFileType(parmConfigMap, gear);

            if (fileStruct.cacheFile) {
                Gear fileLoaderGear = new Gear();
                fileLoaderGear.setType(AllInMemoryCacheFileLoader.class.getName());
                fileLoaderGear.setScope("singleton");
                // Use by file parameter
                gear.addProp("fileLoader", fileLoaderGear);
            }

            return true;
        }
        else if (fileStruct.file != null) {
            String filePathPattern = fileStruct.file.toString();

            // Resolve macro expansions in the file path
            String filePathPatternProcessed = TemplateVariableResolver.DLFT_RESOLVER.resolve(filePathPattern);
            gear.setType(GroovyTemplateSpecFileParameter.class.getName());
            gear.setScope("singleton");
            // base-64 encode the resolved file path pattern before passing it as a String
            String base64Encoded = Base64Utils.encode(filePathPatternProcessed, "UTF-8");
            // The first argument is the Base64 form of the path, not the raw path.
            gear.addArg(base64Encoded);
            gear.addArg(true);
            setFileType(parmConfigMap, gear);

            // Each cached parameter gets its own new AllInMemoryCacheFileLoader gear.
            if (fileStruct.cacheFile) {
                Gear fileLoaderGear = new Gear();
                fileLoaderGear.setType(AllInMemoryCacheFileLoader.class.getName());
                fileLoaderGear.setScope("singleton");
                // Use by file parameter
                gear.addProp("fileLoader", fileLoaderGear);
            }

            return true;
        }

        return false;
    }


    /**
     * Determine the 'type' and 'charset' settings for the given file and store
     * them as properties in the given Gear.
     *
     * @param fileParmDslMap the DSL map for the 'file' parameter
     * @param gear the gear to update with the 'type' and 'charset' settings
     */
    private static void setFileType(Map<String, Object> fileParmDslMap, Gear gear) {
        // Optional file type field
        String fileType = UniStruct2Gear.getOptionalString(fileParmDslMap, "type");
        // A missing 'type' adds no isBinary property. Only "text" or "binary" are accepted,
        // ignoring case.
        if (fileType != null) {
            boolean isBinary = false;
            if ("binary".equalsIgnoreCase(fileType)) {
                isBinary = true;
            }
            else if ("text".equalsIgnoreCase(fileType)) {
                isBinary = false;
            }
            else {
                throw new IllegalArgumentException("invalid file type='" + fileType +
                        "'. expected '" + "text" + "' or '" + "binary" + "'");
            }

            gear.addProp("isBinary", isBinary);
        }

        // Optional file char-set field
        String charset = UniStruct2Gear.getOptionalString(fileParmDslMap, "charset");
        if (charset != null) {
            try {
                // called for validation only
                Charset.forName(charset);
            }
            catch (UnsupportedCharsetException e) {
                throw new IllegalArgumentException("charset='" + charset + "'" + " is invalid or not supported");
            }

            // The charset name is stored as given, not the Charset object.
            gear.addProp("charsetName", charset);
        }
    }
}
