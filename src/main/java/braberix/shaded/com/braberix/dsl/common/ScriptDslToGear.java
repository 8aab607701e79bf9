package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.scripting.Script;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptDslToGear extends UniStruct2Gear {

/**
 * The index is passed on to the executor conversion, which uses index + 1 for an inline executor
 * definition.
 */
public Gear toGear(int index, String name, Map<String, Object> in) {
    Gear g = new Gear();
    g.setType(Script.class.getName());
    g.setScope("singleton");
    g.setName(name);

    // Determine the gear for scriptExecutor. The executor definition may be:
    //   Map => executor definition
    //   String => reference to an executor gear
    //   null => defaults to a Groovy executor
    Object executorDefObj = getOptionalObject(in, "executor");
    if (executorDefObj == null) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lang", ScriptExecutorDslToGear.LANGUAGE_GROOVY);
        executorDefObj = map;
    }
    Gear executorGear = ScriptExecutorDslToGear.toGear(index, name, executorDefObj);
    g.addProp("scriptExecutor", executorGear);

    // Retrieve the expression as a String, resolve any simlet vars, then base64 encode
    String expr = getRequiredString(in, "expression");
    // Variables are resolved before encoding so the encoded script holds the replacements:
    // "${sim.path}" becomes "_sim.path", and an unknown "${x}" becomes "(x)".
    expr = ScriptVariableResolver.DLFT_RESOLVER.resolve(expr);
    expr = Base64Utils.encode(expr, "UTF-8");
    g.addProp("base64Expression", expr);

    return g;
}

@Override
public List<Gear> deserialize(int index, String fieldName, Map<String, Object> in) {
    // Only maps whose 'is' equals 'script' in any case are handled, and the gear is named after
    // the field.
    if (!"script".equalsIgnoreCase((String) in.get("is"))) return null;
    Gear g = toGear(index, fieldName, in);
    g.setName(fieldName);
    return single(g);
}

}
