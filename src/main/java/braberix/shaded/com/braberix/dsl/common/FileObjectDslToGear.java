/*
 * Reads a 'file' entry from a properties map into a small result struct and turns that result into
 * file and file-source gears. processFileConfig accepts a plain path string, a map with 'path' and
 * 'name', or a map holding an eval script, optionally resolving sim-property placeholders in the
 * path parts, and reads an optional 'cacheFile' flag. toFileSourceGear then wraps the File in
 * either a cached singleton source or a prototype file source.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.io.BArrayRandomAccessFileSource;
import braberix.shaded.com.braberix.io.FileRandomAccessSource;

import java.io.File;
import java.util.Map;

public class FileObjectDslToGear {
    private static final Class<?> CLASS = FileObjectDslToGear.class;
    private static final String CLASS_NAME = CLASS.getName();

    private static final Logger LOGGER = LoggerFactory.getLogger(FileObjectDslToGear.CLASS);

    public static final String FIELD_FILE = "file";
    private static final String FIELD_FILE_PATH = "path";
    private static final String FIELD_FILE_NAME = "name";

    private static final VariableResolver clSimPropsVarsResolver = SimPropsVariableResolver.DLFT_RESOLVER;


    /**
     * Result of processFileConfig: when a 'file' entry was present exactly one of file and
     * evalScriptGear is set, and both stay null when it was absent.
     */
    public static class FileObjectStruct {
        public File file = null;
        public boolean cacheFile = true;
        // Gear for the eval script, set when no file path is configured
        public Gear evalScriptGear = null;
    }


    public static Gear toFileGear(File file) {
        String prefix = CLASS_NAME + ".toFileGear(File)";
        if (file==null) {
            throw new IllegalArgumentException(prefix + ": " + "null for file argument");
        }

        Gear gear = new Gear();
        gear.setType(File.class.getName());
        gear.setScope("singleton");
        // The File is rebuilt from its path string, passed as the single constructor arg.
        gear.addArg(file.getPath());

        return gear;
    }


    /**
     * Requires fos.file; a struct carrying only an eval script makes toFileGear throw
     * IllegalArgumentException.
     */
    public static Gear toFileSourceGear(FileObjectStruct fos) {
        Gear fileGear = toFileGear(fos.file);

        Gear gear = new Gear();
        gear.setName("bodySource");

        // Cache the byte[] or not
        if (fos.cacheFile) {
            gear.setType(BArrayRandomAccessFileSource.class.getName());
            gear.setScope("singleton");
            gear.addArg(fileGear);
            gear.addArg("false");
        } else {
            // Without caching the source is prototype-scoped, so a new source instance is created
            // for each request.
            gear.setType(FileRandomAccessSource.class.getName());
            gear.setScope("prototype");
            gear.addArg(fileGear);
        }

        return gear;
    }


    public static FileObjectStruct processFileConfig(Map<String, Object> props) {
        return processFileConfig(props, true);
    }

    public static FileObjectStruct processFileConfig(Map<String, Object>props, boolean resolveVars) {
        String prefix = CLASS_NAME + ".processFileConfig(Map<String, Object>, boolean resolveVars)";
        FileObjectStruct fos = new FileObjectStruct();

        Object fileObj = UniStruct2Gear.getOptionalObject(props, FIELD_FILE);

        // With no 'file' entry the defaults come back unchanged (no file, no script, cacheFile
        // true), and 'cacheFile' is not even read.
        if (fileObj!=null) {
            String path = null;

            if (fileObj instanceof String) {
                path = (String) fileObj;
                if (resolveVars) {
                    // With resolveVars false the string is used verbatim, placeholders included.
                    path = clSimPropsVarsResolver.resolve(path);
                }
                fos.file = new File(path);
            } else if (fileObj instanceof Map ) {
                Map fileProps = (Map) fileObj;
                // Either sub-fields path and name, or an eval script
                path = UniStruct2Gear.getOptionalString(fileProps, FIELD_FILE_PATH);
                if (path!=null) {
                    // Once 'path' is given, 'name' becomes required and any 'eval' in the same map
                    // is ignored.
                    String filename = UniStruct2Gear.getRequiredString(fileProps, FIELD_FILE_NAME);

                    if (resolveVars) {
                        path = clSimPropsVarsResolver.resolve(path);
                    }

                    if (resolveVars) {
                        filename = clSimPropsVarsResolver.resolve(filename);
                    }

                    // Joins them as parent and child, so path 'data' with name 'a.json' gives
                    // data/a.json on a system whose separator is '/'.
                    fos.file = new File(path, filename);

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(prefix + ":" + "'" + EvalDslToGear.FIELD_NAME + "'"
                                + " not processed because element configured already as '" + FIELD_FILE
                                + "'='" + fos.file + "'");
                    }
                }
                else {
                    fos.evalScriptGear = EvalDslToGear.processEvalConfig(fileProps);
                }
            }

            // verify
            if (fos.file==null && fos.evalScriptGear==null) {
                throw new IllegalArgumentException("The configuration for '" + FIELD_FILE
                        + "' expects sub-fields '" + FIELD_FILE_PATH + "' and '" + FIELD_FILE_NAME
                        + "', or '" + EvalDslToGear.FIELD_NAME + "'");
            }

            Object cacheObj = UniStruct2Gear.getOptionalObject(props, "cacheFile");

            if (cacheObj!=null) {
                // Only a real Boolean is accepted; a string such as "true" is rejected.
                if (!(cacheObj instanceof Boolean)) {
                    throw new IllegalArgumentException("The value for '"+ "cacheFile" +"' is expected to be a boolean true or false'" );
                }

                fos.cacheFile = ((Boolean)cacheObj).booleanValue();
            }
        }

        return fos;
    }


    private FileObjectDslToGear() {
    }
}
