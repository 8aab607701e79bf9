package braberix.shaded.com.braberix.groovy;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.scripting.Script;
import braberix.shaded.com.braberix.scripting.ScriptExecutor;

import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import org.codehaus.groovy.runtime.InvokerHelper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs script expressions as Groovy. Each expression is compiled once into a script class; each
 * run gets a new script instance over its own bindings.
 * <p>
 * The constructors take zero to eight libraries, one argument each, so that Spring can pass every
 * configured library as a separate constructor argument. A library is a folder, a
 * <code>.jar</code> or <code>.zip</code> file (added to the class path of the scripts) or a
 * <code>.groovy</code> file (compiled, so that its classes can be used by the scripts).
 */
public class GroovyScriptExecutor implements ScriptExecutor {
    private static final Class<?> CLASS = GroovyScriptExecutor.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /** The executor of scripts that name none. */
    public static final GroovyScriptExecutor DEFAULT = new GroovyScriptExecutor();

    private final GroovyClassLoader mClassLoader = new GroovyClassLoader(CLASS.getClassLoader());
    private final Map<String, Class<?>> mScriptClasses = new ConcurrentHashMap<>();

    /**
     * Creates an executor without libraries.
     */
    public GroovyScriptExecutor() {
    }

    /**
     * Creates an executor with the given libraries.
     */
    public GroovyScriptExecutor(String lib1) {
        addLibs(lib1);
    }

    /**
     * Creates an executor with the given libraries.
     */
    public GroovyScriptExecutor(String lib1, String lib2) {
        addLibs(lib1, lib2);
    }

    /**
     * Creates an executor with the given libraries.
     */
    public GroovyScriptExecutor(String lib1, String lib2, String lib3) {
        addLibs(lib1, lib2, lib3);
    }

    /**
     * Creates an executor with the given libraries.
     */
    public GroovyScriptExecutor(String lib1, String lib2, String lib3, String lib4) {
        addLibs(lib1, lib2, lib3, lib4);
    }

    /**
     * Creates an executor with the given libraries.
     */
    public GroovyScriptExecutor(String lib1, String lib2, String lib3, String lib4, String lib5) {
        addLibs(lib1, lib2, lib3, lib4, lib5);
    }

    /**
     * Creates an executor with the given libraries.
     */
    public GroovyScriptExecutor(String lib1, String lib2, String lib3, String lib4, String lib5, String lib6) {
        addLibs(lib1, lib2, lib3, lib4, lib5, lib6);
    }

    /**
     * Creates an executor with the given libraries.
     */
    public GroovyScriptExecutor(String lib1, String lib2, String lib3, String lib4, String lib5, String lib6,
                                String lib7) {
        addLibs(lib1, lib2, lib3, lib4, lib5, lib6, lib7);
    }

    /**
     * Creates an executor with the given libraries.
     */
    public GroovyScriptExecutor(String lib1, String lib2, String lib3, String lib4, String lib5, String lib6,
                                String lib7, String lib8) {
        addLibs(lib1, lib2, lib3, lib4, lib5, lib6, lib7, lib8);
    }

    private void addLibs(String... libs) {
        final String METHOD_NAME = CLASS_NAME + ".addLibs(String... libs)";
        for (String lib : libs) {
            File file = new File(lib);
            if (!file.exists()) {
                throw new IllegalArgumentException(METHOD_NAME + ": " + "Groovy library '" + lib + "' not found");
            }
            String name = file.getName().toLowerCase();
            if (file.isDirectory() || name.endsWith(".jar") || name.endsWith(".zip")) {
                mClassLoader.addClasspath(file.getPath());
            }
            else {
                try {
                    mClassLoader.parseClass(file);
                }
                catch (Exception e) {
                    throw new IllegalArgumentException(METHOD_NAME + ": " +
                            "failed to compile Groovy library '" + lib + "': " + e, e);
                }
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(METHOD_NAME + ": " + "added Groovy library '" + lib + "'");
            }
        }
    }

    /**
     * Runs the script's expression, compiled once per text, over the specified bindings.
     */
    @Override
    public Object execute(Script script, Map<String, Object> bindings) throws Exception {
        Class<?> scriptClass = mScriptClasses.computeIfAbsent(script.getExpression(), mClassLoader::parseClass);
        return InvokerHelper.createScript(scriptClass, new Binding(bindings)).run();
    }
}
