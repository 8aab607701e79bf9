/*
 * Builds script executor gears from either a string reference to an existing gear or a map naming
 * a language and optional libraries. The static toGear dispatches on the input type and hands maps
 * to the instance toGear. That method picks the Groovy or JSR-223 JavaScript executor class and
 * rewrites library entries through the sim-props resolver. deserialize applies this only to fields
 * whose 'is' value is 'scriptExecutor', and names the gear after the field.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.groovy.GroovyScriptExecutor;
import braberix.shaded.com.braberix.scripting.jsr223.Jsr223JavaScriptExecutor;

import java.util.List;
import java.util.Map;

public class ScriptExecutorDslToGear extends UniStruct2Gear {

private static final VariableResolver clSimPropsVarsResolver = SimPropsVariableResolver.DLFT_RESOLVER;

// Supported languages
public static final String LANGUAGE_GROOVY = "groovy";

public static final String FIELD_LANGUAGE = "lang";
public static final String FIELD_LIBRARIES = "libs";


public static Gear toGear(int index, String name, Object in) {
    // A null definition yields no gear rather than an error.
    if (in == null) return null;

    if (in instanceof String) {
        String reference = (String) in;
        Gear g = new Gear();
        // A string only points at an existing gear; no type, scope or args are set on it.
        g.setReference(reference);
        return g;
    }

    if (in instanceof Map) {
        Map<String, Object> props = (Map<String, Object>) in;
        ScriptExecutorDslToGear builder = new ScriptExecutorDslToGear();
        Gear g = builder.toGear(index + 1, name, props);
        // The instance method returns null only for an unrecognised language, so a map with 'lang:
        // ruby' ends up here as an exception.
        if (g == null)
            throw new IllegalArgumentException("Invalid 'scriptExecutor' definition");
        return g;
    }

    throw new IllegalArgumentException("Unsupported executor configuration type '"
            + in.getClass().getName() + "''");
}

public Gear toGear(int index, String name, Map<String, Object> props) {
    // Create the scriptExecutor definition
    String lang = (String) props.get(FIELD_LANGUAGE);

    if (lang == null)
        throw new IllegalArgumentException("'" + FIELD_LANGUAGE + "' field missing for 'is'");

    String beanClassName = null, scope = null;
    // Lowercasing makes 'Groovy' and 'JAVASCRIPT' match too.
    lang = lang.toLowerCase();
    if (LANGUAGE_GROOVY.equals(lang)) {
        beanClassName = GroovyScriptExecutor.class.getName();
        scope = "singleton";
    }
    else if ("javascript".equals(lang)) {
        beanClassName = Jsr223JavaScriptExecutor.class.getName();
        scope = "singleton";
    }

    if (beanClassName != null) {
        Gear g = new Gear();
        g.setType(beanClassName);
        g.setScope(scope);
        Object libs = props.get(FIELD_LIBRARIES);
        if (libs != null) {
            // A non-list 'libs' value, such as a single string, is rejected before any cast.
            if (!(libs instanceof List))
                throw new IllegalArgumentException("'" + FIELD_LIBRARIES + "' field expected to be a list");
            List<String> libsList = (List<String>) props.get(FIELD_LIBRARIES);
            // Resolve simulator property variables in each library entry, in place
            for (int i = 0; i < libsList.size(); i++) {
                String lib = libsList.get(i);
                lib = clSimPropsVarsResolver.resolve(lib);
                // The configured list is rewritten in place, so the caller's props also see the
                // resolved entries. "${sim.path}/x.jar" becomes
                // "{{SimProps:braberix.sim.path}}/x.jar".
                libsList.set(i, lib);
            }
            g.setArgs(libsList); // libs become the executor's constructor args
        }
        return g;
    }

    // Unknown languages produce null, which callers treat as an invalid definition.
    return null;
}

@Override
public List<Gear> deserialize(int index, String fieldName, Map<String, Object> in) {
    if (!"scriptExecutor".equalsIgnoreCase((String) in.get("is")))
        return null;
    Gear g = toGear(index, fieldName, in);
    // The null check keeps an unsupported language from failing on setName.
    if (g != null) g.setName(fieldName);
    return single(g);
}

}
