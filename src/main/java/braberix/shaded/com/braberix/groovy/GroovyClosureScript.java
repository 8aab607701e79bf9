package braberix.shaded.com.braberix.groovy;

import braberix.shaded.com.braberix.scripting.Script;

import groovy.lang.Closure;

import java.util.Map;

/**
 * A Groovy script that transforms a value, as used by <code>eval</code>: the value is the
 * variable <code>it</code>. The expression may use <code>it</code> directly
 * (<code>it.trim()</code>) or be a closure that is called with it (<code>{ v -> v.trim() }</code>).
 */
public class GroovyClosureScript extends Script {

    /**
     * Runs the expression; when it yields a closure, returns the closure's result for the value
     * bound as <code>it</code>.
     */
    @Override
    public Object execute(Map<String, Object> bindings) throws Exception {
        Object result = super.execute(bindings);
        if (result instanceof Closure) {
            return ((Closure<?>) result).call(bindings.get("it"));
        }
        return result;
    }
}
