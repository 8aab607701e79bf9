package braberix.shaded.com.apimastery.config.ext.spring;

import braberix.shaded.com.apimastery.config.resolver.StringValueResolver;
import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.org.springframework.beans.BeansException;
import braberix.shaded.org.springframework.beans.factory.BeanDefinitionStoreException;
import braberix.shaded.org.springframework.beans.factory.BeanFactory;
import braberix.shaded.org.springframework.beans.factory.BeanFactoryAware;
import braberix.shaded.org.springframework.beans.factory.BeanNameAware;
import braberix.shaded.org.springframework.beans.factory.config.BeanDefinition;
import braberix.shaded.org.springframework.beans.factory.config.BeanDefinitionVisitor;
import braberix.shaded.org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import braberix.shaded.org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import braberix.shaded.org.springframework.core.Ordered;

/** 
 * <p>
 * A Spring BeanFactoryPostProcessor that resolves the string values 
 * of all bean definitions in a bean factory (except its own definition) 
 * using the non-Spring-specific StringValueResolver interface.
 * </p>
 * <p>
 * The resolution of the values is completely handled by the 
 * StringValueResolver implementation passed to the bean 
 * (setStringValueResolver()).
 * </p>
 */
public class SpringPropertyPlaceholderConfigurer implements 
    BeanNameAware, BeanFactoryAware, BeanFactoryPostProcessor, Ordered {

    private static final Class<?> CLASS = SpringPropertyPlaceholderConfigurer.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private String mBeanName = null;
    private BeanFactory mBeanFactory = null;
    /**
     * Ordered treats higher values as lower precedence, so by default this runs after any
     * post-processor with a smaller order.
     */
    private int mOrder = Integer.MAX_VALUE; // default: same as non-Ordered
    /**
     * Must be set before postProcessBeanFactory runs, because the visitor calls it for every
     * string value it meets.
     */
    private StringValueResolver mStringValueResolver = null;

    @Override
    public void setBeanName(String beanName) {
        mBeanName = beanName;
    }

    @Override
    public void setBeanFactory(BeanFactory factory) throws BeansException {
        mBeanFactory = factory;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public StringValueResolver getStringValueResolver() {
        return mStringValueResolver;
    }

    public void setStringValueResolver(StringValueResolver strvalresolver) {
        mStringValueResolver = strvalresolver;
    }

    @Override
    public void postProcessBeanFactory(
        ConfigurableListableBeanFactory beanFactory) throws BeansException {
        String METHOD_NAME = CLASS_NAME + ".postProcessBeanFactory(ConfigurableListableBeanFactory)";
        BeanDefinitionVisitor visitor = 
            new PlaceholderResolvingBeanDefinitionVisitor();
        String[] beanNames = beanFactory.getBeanDefinitionNames();
        for (int i = 0; i < beanNames.length; i++) {
            String beanName = beanNames[i];
            // A definition is skipped only when both its name and its factory match this bean's
            // own. A bean with the same name in another factory is still resolved.
            if (!beanName.equals(mBeanName) || 
                !beanFactory.equals(mBeanFactory)) { 
                // visit this bean definition since it is not me
                if (LOGGER.isDebugEnabled()) {
                     LOGGER.debug(METHOD_NAME + ": " +                        
                        "processing beanName='" + beanName + "'");
                }                
                BeanDefinition bd = beanFactory.getBeanDefinition(beanName);
                // Only BeanDefinitionStoreException is rewrapped, adding the resource and bean
                // name. Other exceptions from the resolver, such as IllegalArgumentException,
                // propagate as thrown.
                try {
                    // Rewrites the strings held by the definition in place, so beans created later
                    // see the substituted values.
                    visitor.visitBeanDefinition(bd);
                } catch (BeanDefinitionStoreException e) {
                    // We provide details on the bean definition 
                    // that let client fix the problem
                    throw new BeanDefinitionStoreException(
                    bd.getResourceDescription(), beanNames[i], 
                    e.getMessage());
                }
            }
        }
    }

    /**
     * Resolves the string values of a bean definition through our StringValueResolver.
     */
    private class PlaceholderResolvingBeanDefinitionVisitor 
    extends BeanDefinitionVisitor {
      
        /**
         * The inner class reads the outer field on every call, so it uses whichever resolver is
         * set when the visit happens.
         */
        @Override
        protected String resolveStringValue(String strVal) 
        throws BeansException {
            return mStringValueResolver.resolve(strVal);
        }
    }

}
