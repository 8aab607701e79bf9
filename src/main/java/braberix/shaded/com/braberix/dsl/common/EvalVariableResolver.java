package braberix.shaded.com.braberix.dsl.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link MapBasedVariableResolver} that is backed by a built-in map of "global" placeholder variables
 * to the names used for them in eval scripts.
 *
 */
public class EvalVariableResolver extends MapBasedVariableResolver {
    /**
     * Maps global placeholder names to the names scripts use, e.g. sim.path to _sim.path.
     */
    private static final Map<String, String> clVarMap = new HashMap<>();


    static {
        clVarMap.put("simlets.path", "_simlets.path");
        clVarMap.put("sim.path", "_sim.path");
    }

    /**
     * Must stay below the static block, because static initializers run in text order and the map
     * has to be filled first.
     */
    public static final VariableResolver DLFT_RESOLVER = new EvalVariableResolver();


    public EvalVariableResolver() {
        super(clVarMap);
    }

    public EvalVariableResolver(String prefix, String suffix) {
        super(prefix, suffix, clVarMap);
    }
}
