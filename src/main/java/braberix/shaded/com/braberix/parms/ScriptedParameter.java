package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.scripting.Script;
import braberix.shaded.com.braberix.scripting.ScriptRunner;

import java.util.Map;

/**
 * Parameter whose value is determined by running a script. Parameters of this type
 * are useful for doing custom coding using a supported scripting language
 * without writing, compiling and deploying Java classes.
 */
public class ScriptedParameter extends ParameterBase {
    private static final Class<?> CLASS = ScriptedParameter.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /** Script object that this parameter's value comes from. */
    private Script mScript = null;

    /**
     * Creates a scripted parameter with no script.
     */
    public ScriptedParameter() {
        // Leaves the script null. setScript must be called before the value is requested, or
        // doGetValue throws IllegalStateException.
        this(null);
    }
    /**
     * Creates a scripted parameter with the specified script.
     * @param script the Script object where the parameter's value comes from
     */
    public ScriptedParameter(Script script) {
        _setScript(script);
    }

    /**
     * Returns the script that's used to get the value of this parameter.
     */
    public Script getScript() {
        return mScript;
    }

    /**
     * Sets the script that's used to get the value of this parameter.
     */
    public void setScript(Script script) {
        _setScript(script);
    }

    /**
     * The constructor and the setter both go through here. Null is accepted and is only caught
     * when the value is requested.
     */
    private void _setScript(Script script) {
        mScript = script;
    }

    /**
     * Hook that runs before every script run, with that run's binding map. The default adds
     * nothing.
     */
    protected void doPrepBindingVars(Context context, Map<String, Object> scriptBindings) {
        // Called from the anonymous ScriptRunner subclass to prepare binding
        // variables before the script is run. Subtypes can override to add variables.
    }

    @Override
    protected Object doGetValue(Context context) {
        final String cMethodName = CLASS_NAME + ".doGetValue(Context)";

        Script script = getScript();
        // Checked on each evaluation because the script can be set to null at any time.
        if (script == null) {
            throw new IllegalStateException(cMethodName +": script is null." +
                " Was the constructor or setter called with non-null argument?");
        }

        // Create an anonymous subclass that overrides to prepare binding vars.
        // ScriptRunner.runScriptWithin(Context) calls doPrepBindingVars(Context,Map) to prepare
        // runtime variables for the script, then runs the script in the specified context.
        ScriptRunner<Object> runner = new ScriptRunner<Object>(script) {
            // Forwarding here lets subclasses of ScriptedParameter add bindings without
            // subclassing ScriptRunner themselves.
            @Override
            protected void doPrepBindingVars(Context context, Map<String, Object> scriptBindings) {
                // invoke our enclosing class's method that actually does the work.
                ScriptedParameter.this.doPrepBindingVars(context, scriptBindings);
            }
        };
        // The result is returned as is. It may be null or of any type the script produces.
        Object result = runner.runScriptWithin(context);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(cMethodName +": script eval result=["+ result +"]");
        }
        return result;
    }
}
