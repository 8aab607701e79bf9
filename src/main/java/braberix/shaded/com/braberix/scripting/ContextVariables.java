package braberix.shaded.com.braberix.scripting;

import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.config.MapBuilder;
import braberix.shaded.com.braberix.config.SimPropsConfig;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.context.MapBackedParameters;
import braberix.shaded.com.braberix.output.OutputContext;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.com.braberix.spring.config.SpringSimletConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the variables that templates and scripts see in a {@link Context}, in this order:
 * <code>_context</code> (the context itself), <code>_sim</code> and <code>_simlets</code> (maps
 * whose <code>path</code> is the simulation and simlets folder), the references of the simlet's
 * <code>import</code> (bean <code>libImports</code>), then the simlet's parameters by name.
 */
public final class ContextVariables {

    /** Returned by {@link #lookup(Context, String)} for a name that resolves to nothing. */
    private static final Object NOT_FOUND = new Object();

    private static final String LIB_IMPORTS_BEAN = "libImports";

    private ContextVariables() {
    }

    /**
     * Returns the value of the named variable in the specified context, or {@link #NOT_FOUND}.
     */
    private static Object lookup(Context ctx, String name) {
        if ("_context".equals(name)) {
            return ctx;
        }
        AppConfig appConfig = appConfigOf(ctx);
        if ("_sim".equals(name)) {
            return pathMap(appConfig, SimPropsConfig.PROP_SIM_PATH);
        }
        if ("_simlets".equals(name)) {
            return pathMap(appConfig, SimPropsConfig.PROP_SIMLETS_PATH);
        }
        // Import references start with '_' and parameter names with a letter, so only the former
        // look into the simlet's imports.
        if (name.startsWith("_") && appConfig != null) {
            MapBuilder libImports = SpringSimletConfig.getInstance().getObject(appConfig, LIB_IMPORTS_BEAN,
                    MapBuilder.class, false);
            Map<Object, Object> libs = (libImports != null) ? libImports.build() : null;
            if (libs != null && libs.containsKey(name)) {
                return libs.get(name);
            }
        }
        MapBackedParameters parameters = ctx.getParameters();
        if (parameters.contains(name)) {
            return parameters.get(name);
        }
        return NOT_FOUND;
    }

    /**
     * Returns a map whose explicitly put entries win and whose other names resolve through
     * {@link #lookup(Context, String)} when asked for. Its entry set holds the explicit entries only.
     */
    public static Map<String, Object> lazyBindings(Context ctx) {
        return new LazyBindings(ctx);
    }

    /**
     * Returns the app config of a simulation context, or of an output context's parent; otherwise
     * null.
     */
    private static AppConfig appConfigOf(Context ctx) {
        if (ctx instanceof SimulationContext) {
            return ((SimulationContext) ctx).getAppConfig();
        }
        if (ctx instanceof OutputContext) {
            return ((OutputContext) ctx).getParentContext().getAppConfig();
        }
        return null;
    }

    private static Map<String, Object> pathMap(AppConfig appConfig, String propName) {
        Object path = (appConfig != null) ? SimPropsConfig.getValue(appConfig, propName, null) : null;
        return Collections.singletonMap("path", path);
    }

    /**
     * The map of {@link #lazyBindings(Context)}.
     */
    private static final class LazyBindings extends HashMap<String, Object> {
        private static final long serialVersionUID = 1L;
        private final transient Context mContext;

        LazyBindings(Context ctx) {
            mContext = ctx;
        }

        @Override
        public Object get(Object key) {
            if (super.containsKey(key) || !(key instanceof String)) {
                return super.get(key);
            }
            Object value = lookup(mContext, (String) key);
            return (value != NOT_FOUND) ? value : null;
        }

        @Override
        public boolean containsKey(Object key) {
            return super.containsKey(key) || (key instanceof String && lookup(mContext, (String) key) != NOT_FOUND);
        }
    }
}
