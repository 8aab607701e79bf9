/*
 * Resolves the two built-in path variables to underscore-prefixed names and wraps any other
 * variable in parentheses, for use on script expressions.
 */
package braberix.shaded.com.braberix.dsl.common;

import java.util.HashMap;
import java.util.Map;

public class ScriptVariableResolver extends MapBasedVariableResolver {

private static final Map<String, String> clVarMap = new HashMap<String, String>();
static {
    // Built-in variables
    clVarMap.put("simlets.path", "_simlets.path");
    clVarMap.put("sim.path", "_sim.path");
}

// Default variable resolver
public static final VariableResolver DLFT_RESOLVER = new ScriptVariableResolver();


public ScriptVariableResolver() {
    super(clVarMap);
}

public ScriptVariableResolver(String leftDelim, String rightDelim) {
    super(leftDelim, rightDelim, clVarMap);
}

/**
 * This reads the static map directly instead of the inherited copy. '${sim.path}' becomes
 * '_sim.path' and '${x}' becomes '(x)'.
 */
protected String doResolveVariable(String var) {
    String val = clVarMap.get(var);
    if (val != null) return val;
    return "("+var+")";
}

}
