/*
 * Maps the two built-in path variables to SimProps placeholders; other names resolve to their bare
 * name through the inherited lookup.
 */
package braberix.shaded.com.braberix.dsl.common;

import java.util.HashMap;
import java.util.Map;

public class SimPropsVariableResolver extends MapBasedVariableResolver {

private static final Map<String, String> clVarMap = new HashMap<String, String>();
static {
    // Built-in variables
    clVarMap.put("simlets.path",
            "{{SimProps:braberix.simlets.path}}");
    // The static block must run before DLFT_RESOLVER is created, because the constructor copies
    // this map. An empty copy would leave every variable unresolved.
    clVarMap.put("sim.path",
            "{{SimProps:braberix.sim.path}}");
}

// Default variable resolver
public static final VariableResolver DLFT_RESOLVER = new SimPropsVariableResolver();


public SimPropsVariableResolver() {
    super(clVarMap);
}

public SimPropsVariableResolver(String leftDelim, String rightDelim) {
    super(leftDelim, rightDelim, clVarMap);
}


}
