package braberix.shaded.com.braberix.scripting;

import java.util.Map;

/**
 * Runs the expression of a {@link Script} in one scripting language.
 */
public interface ScriptExecutor {

    /**
     * Runs the script's expression with the specified variable bindings and returns its result.
     *
     * @param script the script whose expression is run
     * @param bindings the variables the expression sees, by name
     * @return the result of the expression, possibly null
     * @throws Exception if the expression fails to compile or to run
     */
    Object execute(Script script, Map<String, Object> bindings) throws Exception;
}
