package braberix.shaded.com.apimastery.config.ext.spring;

import braberix.shaded.com.apimastery.config.Config;
import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.ConfigResource;
import braberix.shaded.org.springframework.beans.factory.BeanFactory;
import braberix.shaded.org.springframework.context.ConfigurableApplicationContext;

/**
 * A config group whose value is a Spring application context, stored under a node key by its
 * loader; gets the beans of that context.
 */
public class SpringObjectFactory extends ConfigGroup {

    private static final Class<?> CLASS = SpringObjectFactory.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final String mNodeKey;

    /**
     * Creates and registers the group.
     *
     * @param cfgGroupName the group name.
     * @param resource the resource whose loader stores the Spring context.
     * @param nodeKey the key the loader stores the Spring context under.
     */
    protected SpringObjectFactory(String cfgGroupName, ConfigResource resource, String nodeKey) {
        super(cfgGroupName, resource);
        mNodeKey = nodeKey;
    }

    /**
     * Gets a bean that must exist.
     *
     * @param config the config whose hierarchy selects the Spring context.
     * @param objKey the bean id.
     * @param type the bean type.
     * @return the bean.
     * @throws IllegalStateException if there is no such bean.
     */
    public <T> T getObject(Config config, String objKey, Class<T> type) {
        return getObject(config, objKey, type, true);
    }

    /**
     * Gets a bean.
     *
     * @param config the config whose hierarchy selects the Spring context.
     * @param objKey the bean id.
     * @param type the bean type.
     * @param required whether the bean must exist.
     * @return the bean, or null if there is no such bean and it is not required.
     * @throws IllegalStateException if there is no such bean and it is required.
     */
    public <T> T getObject(Config config, String objKey, Class<T> type, boolean required) {
        final String METHOD_NAME = CLASS_NAME + ".getObject(Config, String objKey, Class, boolean required)";
        Object ctx = config.getObject(this, mNodeKey);

        String missing = null;
        if (!(ctx instanceof BeanFactory)) {
            missing = "no Spring context loaded";
        }
        else if (ctx instanceof ConfigurableApplicationContext && !((ConfigurableApplicationContext) ctx).isActive()) {
            // A merged context is refreshed only when it holds the bean 'ConcreteConfigMarker'.
            missing = "Spring context not refreshed (no 'ConcreteConfigMarker' bean)";
        }
        else if (!((BeanFactory) ctx).containsBean(objKey)) {
            missing = "no such bean in the Spring context";
        }

        if (missing == null) {
            return ((BeanFactory) ctx).getBean(objKey, type);
        }
        if (required) {
            throw new IllegalStateException(METHOD_NAME + ": " + "config group '" + getGroupName()
                    + "', bean '" + objKey + "': " + missing);
        }
        return null;
    }
}
