/*
 * Resolves a file whose path comes from running a script each time a value is asked for. The
 * script is required at construction and is kept for the object's lifetime. Both getFileSpec and
 * doGetValue run the script through a fresh ScriptedParameter and take the result's toString as
 * the path. doGetValue then hands a File for that path to a FileParameter that carries this
 * parameter's copied properties, and returns that parameter's value. Snapshotting is fixed off.
 */
package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.scripting.Script;

import java.io.File;

public class ScriptableFileParameter extends FileParameterBase {
    private static final Class<?> CLASS = ScriptableFileParameter.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private Script mScript = null;

    /**
     * A null script fails fast here, so getScript never returns null for this class.
     */
    public ScriptableFileParameter(Script script) {
        String cMethodName = CLASS_NAME + ".ScriptableFileParameter(Script script)";
        if (script == null) {
            throw new IllegalStateException(cMethodName +": script is null.");
        }
        mScript = script;
    }

    public Script getScript() {
        return mScript;
    }

    /** Always returns false. */
    @Override
    public final boolean getIsSnapshot() { return false; }
    @Override
    public final void setIsSnapshot(boolean isSnapshot) {
        // The argument is ignored; the call only logs at info level.
        final String cMethodName = CLASS_NAME + ".setIsSnapshot(boolean flag)";
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(cMethodName +": calling this method has no effect." +
                    " isSnapshot for this parameter is always false");
        }
    }

    @Override
    protected String getFileSpec(Context context) {
        final String cMethodName = CLASS_NAME + ".getFileSpec(Context)";

        // Eval the script and use its result as the file spec (or null if eval'ed to null)
        Script script = getScript();
        // A new ScriptedParameter is built on every call, so the script runs again for each
        // lookup.
        ScriptedParameter scrParm = new ScriptedParameter(script);
        Object scrResult;
        try {
            scrResult = scrParm.getValue(context);
        } catch (Exception ex) {
            // The error is logged and the same exception is rethrown unchanged.
            LOGGER.error(cMethodName +": "+ ex);
            throw ex;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(cMethodName +": got script result=" + scrResult);
        }

        // A script returning the Integer 42 yields the spec "42". A null result stays null rather
        // than becoming "null".
        return (scrResult != null) ? scrResult.toString() : null;
    }

    @Override
    protected Object doGetValue(Context context) {
        final String cMethodName = CLASS_NAME + ".doGetValue(Context)";

        // Eval the script and use its result to obtain a File object (or null if eval'ed to null)
        Script script = getScript();
        ScriptedParameter scrParm = new ScriptedParameter(script);
        Object scrResult;
        try {
            scrResult = scrParm.getValue(context);
        } catch (Exception ex) {
            throw ex;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(cMethodName +": got script result=" + scrResult);
        }

        // A null result returns null without creating a File or FileParameter.
        if (scrResult == null) {
            return null;
        }
        String filespec = scrResult.toString();
        File file = new File(filespec);

        // Create the FileParameter and copy this parameter's properties to it
        FileParameter fileParm = new FileParameter(file);
        // Properties are copied before getValue so the delegate evaluates with this parameter's
        // settings.
        this.copyPropsTo(fileParm);

        // Get and return its value
        return fileParm.getValue(context);
    }
}
