package braberix.shaded.com.braberix.dsl.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves variables into template placeholders of the form '${name}', mapping built-in
 * variable names to their template names.
 */
public class TemplateVariableResolver extends VariableResolver {

private static final Map<String, String> clVarMap = new HashMap<String, String>();
static {
    // Built-in variables
    clVarMap.put("simlets.path", "_simlets.path");
    clVarMap.put("sim.path", "_sim.path");
}

// Default variable resolver
public static final VariableResolver DLFT_RESOLVER = new TemplateVariableResolver();


public TemplateVariableResolver() {
    super();
}

public TemplateVariableResolver(String leftDelim, String rightDelim) {
    super(leftDelim, rightDelim);
}

/**
 * Output is always wrapped in "${...}". "${sim.path}" gives "${_sim.path}", and an unknown
 * "${foo}" stays "${foo}". Resolved text is never rescanned, so this does not loop.
 */
protected String doResolveVariable(String var) {
    String val = clVarMap.get(var);
    if (val == null) val = var;
    return "${"+val+"}";
}


}
