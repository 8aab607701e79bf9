package braberix.shaded.com.braberix.scripting;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.groovy.GroovyScriptExecutor;

import java.util.Map;

/**
 * A script expression together with the executor that runs it. Without an executor the
 * expression is Groovy.
 */
public class Script {
    private static final Class<?> CLASS = Script.class;
    private static final String CLASS_NAME = CLASS.getName();

    private ScriptExecutor mScriptExecutor = null;
    private String mExpression = null;

    /**
     * Gets the executor that runs the expression: {@link GroovyScriptExecutor#DEFAULT} when none
     * was set.
     */
    public ScriptExecutor getScriptExecutor() {
        return (mScriptExecutor != null) ? mScriptExecutor : GroovyScriptExecutor.DEFAULT;
    }

    /**
     * Sets the executor that runs the expression.
     */
    public void setScriptExecutor(ScriptExecutor scriptExecutor) {
        mScriptExecutor = scriptExecutor;
    }

    /**
     * Gets the expression text.
     */
    public String getExpression() {
        return mExpression;
    }

    /**
     * Sets the expression from the Base64 encoding of its UTF-8 text.
     *
     * @throws IllegalArgumentException if the argument is null or blank
     */
    public void setBase64Expression(String base64Expression) {
        final String METHOD_NAME = CLASS_NAME + ".setBase64Expression(String base64Expression)";
        if (base64Expression == null || base64Expression.trim().isEmpty()) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "null or blank expression");
        }
        mExpression = Base64Utils.decode(base64Expression.trim(), "UTF-8");
    }

    /**
     * Runs the expression through the executor with the specified variable bindings.
     *
     * @param bindings the variables the expression sees, by name
     * @return the result of the expression, possibly null
     * @throws Exception if the expression fails to compile or to run
     */
    public Object execute(Map<String, Object> bindings) throws Exception {
        return getScriptExecutor().execute(this, bindings);
    }
}
