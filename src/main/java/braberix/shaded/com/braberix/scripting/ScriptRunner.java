package braberix.shaded.com.braberix.scripting;

import braberix.shaded.com.braberix.context.Context;

import java.util.Map;

/**
 * Runs a {@link Script} within a {@link Context}. The script sees the same variables as templates
 * (see {@link ContextVariables}) plus whatever {@link #doPrepBindingVars(Context, Map)} adds.
 *
 * @param <T> the type of the script's result
 */
public class ScriptRunner<T> {
    private static final Class<?> CLASS = ScriptRunner.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final Script mScript;

    /**
     * Creates a runner for the specified script.
     *
     * @throws IllegalArgumentException if the script is null
     */
    public ScriptRunner(Script script) {
        final String METHOD_NAME = CLASS_NAME + ".ScriptRunner(Script script)";
        if (script == null) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "script is null");
        }
        mScript = script;
    }

    /**
     * Runs the script with the variables of the specified context and returns its result.
     * A checked exception of the script is wrapped in a RuntimeException; runtime exceptions
     * propagate unchanged.
     */
    @SuppressWarnings("unchecked")
    public T runScriptWithin(Context context) {
        final String METHOD_NAME = CLASS_NAME + ".runScriptWithin(Context context)";
        Map<String, Object> bindings = ContextVariables.lazyBindings(context);
        doPrepBindingVars(context, bindings);
        try {
            return (T) mScript.execute(bindings);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new RuntimeException(METHOD_NAME + ": " + "script failed: " + e.getMessage(), e);
        }
    }

    /**
     * Hook that adds variables to the bindings before the script runs. The default adds nothing.
     */
    protected void doPrepBindingVars(Context context, Map<String, Object> bindings) {
    }
}
