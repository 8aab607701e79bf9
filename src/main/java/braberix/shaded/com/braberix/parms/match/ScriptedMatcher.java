package braberix.shaded.com.braberix.parms.match;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.match.MatcherBase;
import braberix.shaded.com.braberix.scripting.Script;
import braberix.shaded.com.braberix.scripting.ScriptRunner;

import java.util.Map;

/**
 * Matcher whose match operation is performed by running a script.
 * The target Context is used to bind objects into the script's
 * environment prior to running the script. The result obtained from running
 * the script determines whether the target matches; a null result is a mismatch.
 *
 * @see braberix.shaded.com.braberix.parms.ScriptedParameter
 */
public class ScriptedMatcher extends MatcherBase {
    private static final Class<?> CLASS = ScriptedMatcher.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /** Script object that this matcher's result comes from. */
    private Script mScript = null;

    /**
     * Creates a scripted matcher with no script.
     */
    public ScriptedMatcher() {
        // Leaves the script null. doMatch throws IllegalStateException until setScript is given a
        // non-null script.
        this(null);
    }
    /**
     * Creates a scripted matcher with the specified script.
     * @param script the Script that when run returns a Boolean result
     */
    public ScriptedMatcher(Script script) {
        _setScript(script);
    }

    /**
     * Returns the script that's used as the match operation for this matcher.
     */
    public Script getScript() {
        return mScript;
    }

    /**
     * Sets the script that's used as the match operation for this matcher.
     * @param script the Script that when run returns a Boolean result
     */
    public void setScript(Script script) {
        _setScript(script);
    }

    /**
     * The constructor and the setter both go through here. Null is accepted and only caught at
     * match time.
     */
    private void _setScript(Script script) {
        mScript = script;
    }

    /**
     * Hook that runs before every script run, with that run's binding map. The default adds
     * nothing, so the script sees only what the runner binds.
     */
    protected void doPrepBindingVars(Context context, Map<String, Object> scriptBindings) {
        // Called from the anonymous ScriptRunner subclass to prepare binding
        // variables before the script is run. Subtypes can override to add variables.
    }

    @Override
    protected boolean doMatch(Context context) {
        final String cMethodName = CLASS_NAME + ".match(Context)";

        Script script = getScript();
        // Checked on each match because the script can be set to null at any time.
        if (script == null) {
            throw new IllegalStateException(cMethodName +": script is null." +
                    " Was the constructor or setter called with non-null argument?");
        }

        // Create an anonymous subclass that overrides to prepare binding vars.
        // ScriptRunner.runScriptWithin(Context) calls doPrepBindingVars(Context,Map) to prepare
        // runtime variables for the script, then runs the script in the specified context.
        ScriptRunner<Boolean> runner = new ScriptRunner<Boolean>(script) {
            // Forwarding here lets subclasses of ScriptedMatcher add bindings without subclassing
            // ScriptRunner themselves.
            @Override
            protected void doPrepBindingVars(Context context, Map<String, Object> scriptBindings) {
                // invoke our enclosing class's method that actually does the work.
                ScriptedMatcher.this.doPrepBindingVars(context, scriptBindings);
            }
        };

        Boolean result = runner.runScriptWithin(context);
        // A null script result counts as a mismatch. Only a Boolean true result gives a match.
        boolean match = false;
        if (result != null) {
            match = result.booleanValue();
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(cMethodName +": script eval result=["+ result +"]; returning ["+ match +"]");
        }
        return match;
    }
}
