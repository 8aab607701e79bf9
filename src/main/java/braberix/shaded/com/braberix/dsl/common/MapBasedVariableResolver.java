/*
 * Resolves variables by looking each name up in a fixed name-to-value map taken at construction,
 * and falls back to the bare variable name when the map has no entry.
 */
package braberix.shaded.com.braberix.dsl.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class MapBasedVariableResolver extends VariableResolver {
private static final Class<?> CLASS = MapBasedVariableResolver.class;
private static final String CLASS_NAME = CLASS.getName();
private final Map<String, String> mVarMap;


public MapBasedVariableResolver(Map<String, String> map) {
    this(DFLT_LEFT_DELIMITER, DFLT_RIGHT_DELIMITER, map);
}

public MapBasedVariableResolver(String leftDelim, String rightDelim, Map<String, String> map) {
    super(leftDelim, rightDelim);
    String signature = CLASS_NAME+".MapBasedVariableResolver(String leftDelim, String " +
            "rightDelim, Map<String, String>)";
    if (map == null) throw new IllegalArgumentException(signature+": "+"map argument is null");
    // Copying before wrapping means later changes to the caller's map are not seen here, and
    // subclasses cannot modify the copy.
    mVarMap = Collections.unmodifiableMap(new HashMap<String, String>(map));
}

protected Map<String, String> getMap() {
    return mVarMap;
}

protected String doResolveVariable(String var) {
    String val = mVarMap.get(var);
    if (val != null) return val;
    // With no entry, '${foo}' becomes 'foo', so the delimiters are dropped but the name is kept.
    return var;
}

}
