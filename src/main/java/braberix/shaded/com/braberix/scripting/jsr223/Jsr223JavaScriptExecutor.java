package braberix.shaded.com.braberix.scripting.jsr223;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.scripting.Script;
import braberix.shaded.com.braberix.scripting.ScriptExecutor;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.SimpleBindings;
import javax.script.SimpleScriptContext;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs script expressions as JavaScript through the JSR-223 engine "nashorn" (nashorn-core on
 * Java 15 and later). The library files given to the constructor are evaluated once into one
 * global scope that every script run shares; each run sees its own variable bindings beneath it.
 * <p>
 * The constructors take zero to eight library files, one argument each, so that Spring can pass
 * every configured library as a separate constructor argument.
 */
public class Jsr223JavaScriptExecutor implements ScriptExecutor {
    private static final Class<?> CLASS = Jsr223JavaScriptExecutor.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private final ScriptEngine mEngine;
    private final Bindings mGlobal;
    private final Map<String, CompiledScript> mCompiledScripts = new HashMap<>();

    /**
     * Creates an executor without libraries.
     */
    public Jsr223JavaScriptExecutor() {
        this(new String[0]);
    }

    /**
     * Creates an executor with the given library files.
     */
    public Jsr223JavaScriptExecutor(String lib1) {
        this(new String[] {lib1});
    }

    /**
     * Creates an executor with the given library files.
     */
    public Jsr223JavaScriptExecutor(String lib1, String lib2) {
        this(new String[] {lib1, lib2});
    }

    /**
     * Creates an executor with the given library files.
     */
    public Jsr223JavaScriptExecutor(String lib1, String lib2, String lib3) {
        this(new String[] {lib1, lib2, lib3});
    }

    /**
     * Creates an executor with the given library files.
     */
    public Jsr223JavaScriptExecutor(String lib1, String lib2, String lib3, String lib4) {
        this(new String[] {lib1, lib2, lib3, lib4});
    }

    /**
     * Creates an executor with the given library files.
     */
    public Jsr223JavaScriptExecutor(String lib1, String lib2, String lib3, String lib4, String lib5) {
        this(new String[] {lib1, lib2, lib3, lib4, lib5});
    }

    /**
     * Creates an executor with the given library files.
     */
    public Jsr223JavaScriptExecutor(String lib1, String lib2, String lib3, String lib4, String lib5,
                                    String lib6) {
        this(new String[] {lib1, lib2, lib3, lib4, lib5, lib6});
    }

    /**
     * Creates an executor with the given library files.
     */
    public Jsr223JavaScriptExecutor(String lib1, String lib2, String lib3, String lib4, String lib5,
                                    String lib6, String lib7) {
        this(new String[] {lib1, lib2, lib3, lib4, lib5, lib6, lib7});
    }

    /**
     * Creates an executor with the given library files.
     */
    public Jsr223JavaScriptExecutor(String lib1, String lib2, String lib3, String lib4, String lib5,
                                    String lib6, String lib7, String lib8) {
        this(new String[] {lib1, lib2, lib3, lib4, lib5, lib6, lib7, lib8});
    }

    private Jsr223JavaScriptExecutor(String[] libs) {
        final String METHOD_NAME = CLASS_NAME + ".Jsr223JavaScriptExecutor(String... libs)";
        ScriptEngine engine = new ScriptEngineManager(CLASS.getClassLoader()).getEngineByName("nashorn");
        if (engine == null) {
            throw new IllegalStateException(METHOD_NAME + ": " +
                    "no JavaScript engine: add org.openjdk.nashorn:nashorn-core");
        }
        mEngine = engine;
        mGlobal = engine.createBindings();
        for (String lib : libs) {
            try (Reader reader = Files.newBufferedReader(Paths.get(lib), StandardCharsets.UTF_8)) {
                engine.eval(reader, mGlobal);
            }
            catch (Exception e) {
                throw new IllegalArgumentException(METHOD_NAME + ": " +
                        "failed to load JavaScript library '" + lib + "': " + e, e);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(METHOD_NAME + ": " + "loaded JavaScript library '" + lib + "'");
            }
        }
    }

    /**
     * Runs the script's expression, compiled once per text, with the libraries' global scope and
     * the specified bindings. An undefined result is null.
     */
    @Override
    public synchronized Object execute(Script script, Map<String, Object> bindings) throws Exception {
        String expression = script.getExpression();
        CompiledScript compiled = mCompiledScripts.get(expression);
        if (compiled == null) {
            compiled = ((Compilable) mEngine).compile(expression);
            mCompiledScripts.put(expression, compiled);
        }
        ScriptContext scriptContext = new SimpleScriptContext();
        scriptContext.setBindings(mGlobal, ScriptContext.ENGINE_SCOPE);
        scriptContext.setBindings(new SimpleBindings(bindings), ScriptContext.GLOBAL_SCOPE);
        return compiled.eval(scriptContext);
    }
}
