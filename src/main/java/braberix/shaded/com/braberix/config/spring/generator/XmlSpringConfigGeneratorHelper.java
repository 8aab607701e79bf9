package braberix.shaded.com.braberix.config.spring.generator;

import braberix.shaded.com.braberix.spring.beans.jaxb.Bean;
import braberix.shaded.com.braberix.spring.beans.jaxb.Beans;
import braberix.shaded.com.braberix.spring.beans.jaxb.ConstructorArg;
import braberix.shaded.com.braberix.spring.beans.jaxb.Null;
import braberix.shaded.com.braberix.spring.beans.jaxb.ObjectFactory;
import braberix.shaded.com.braberix.spring.beans.jaxb.PropertyType;
import braberix.shaded.javax.xml.bind.JAXBElement;

/**
 * A shared helper for Spring config generators.
 *
 */
public class XmlSpringConfigGeneratorHelper {

    /**
     * Used only to build the location prefix of exception messages.
     */
    private static final Class<?> CLASS = XmlSpringConfigGeneratorHelper.class;
    private static final String CLASS_NAME = CLASS.getName();

    private ObjectFactory mJaxbObjectFactory = null;

    /**
     * This helper gets its own ObjectFactory. Generators whose output ends up in one config should
     * share a factory through the other constructor.
     */
    public XmlSpringConfigGeneratorHelper() {
        mJaxbObjectFactory = new ObjectFactory();
    }

    /**
     * A null factory is rejected here, so every later call can use mJaxbObjectFactory without a
     * null check.
     */
    public XmlSpringConfigGeneratorHelper(ObjectFactory oFactory) {
        String location = CLASS_NAME +
                ".SpringConfigGeneratorBase(ObjectFactory)";

        if (oFactory == null) {
            String msg = location + ": " + "null object factory argument";
            throw new IllegalArgumentException(msg);
        }
        this.mJaxbObjectFactory = oFactory;
    }

    // ----------------------------------------------------------
    // Bean writer helpers
    // ----------------------------------------------------------

    /**
     * Generates an XML element named <property> that looks like:
     *
     * <property name="value"><null/></property>
     *
     * @param b the bean to which the generated property should be added
     */
    public void addNullPropertyValue(Bean b) {
        // The name is the fixed string "value", not a caller-supplied name.
        PropertyType pt = mJaxbObjectFactory.createPropertyType();
        pt.setName("value");
        pt.setNull(new Null());

        // createProperty(pt) creates the <property> element
        JAXBElement<?> prop = mJaxbObjectFactory.createProperty(pt);
        // Elements are appended in call order, and that order is the order they are written in the
        // XML.
        b.getMetaOrConstructorArgOrProperty().add(prop);
    }

    /**
     * Generates an XML element named <constructor-arg> containing the value.
     *
     * <constructor-arg value="CALL_TIMEOUT_OPERATION"/>
     *
     * @param b the bean to which the generated constructor arg should be added
     */
    public void addConstructorArg(Bean b, String value) {
        // The arg gets no index or name, so Spring matches it by position. Callers must add args
        // in the target constructor's parameter order. The value is not checked and may be null.
        ConstructorArg ctorArg = mJaxbObjectFactory.createConstructorArg();
        ctorArg.setValueAttribute(value);
        b.getMetaOrConstructorArgOrProperty().add(ctorArg);
    }

    /**
     * Generates an XML element named <property> containing the value.
     *
     * <property name="createTime" value="java.util.Scanner"/>
     *
     * @param b the bean to which the property should be added
     * @param name the name of the property
     * @param value the value to assign to the property
     */
    public void addProperty(Bean b, String name, String value) {
        String location = CLASS_NAME +
                ".addProperty(Bean, String name, String value)";

        // A name that is null, empty or whitespace only, such as "  ", is rejected. The value is
        // not checked.
        if (name == null || name.trim().length() <= 0) {
            String msg = location + ": " + "null for name argument";
            throw new IllegalArgumentException(msg);
        }

        PropertyType pt = mJaxbObjectFactory.createPropertyType();
        pt.setName(name);       // 'name' attribute
        pt.setValueAttribute(value);
        // createProperty(pt) will create the <property> element
        JAXBElement<?> prop = mJaxbObjectFactory.createProperty(pt);
        b.getMetaOrConstructorArgOrProperty().add(prop);
    }

    /**
     * Generates an XML element named <property> with a 'ref' attribute that
     * looks like the one below.
     *
     * <property name="createTimeObj" ref="createTimeBean"/>
     *
     * @param b the bean to which the property should be added
     * @param name the name of the property
     * @param refValue the ID of the bean to be referenced
     */
    public void addPropertyRefAttribute(Bean b, String name, String refValue) {
        String location = CLASS_NAME +
                ".addPropertyRefAttribute(Bean, String name, String value)";

        if (name == null || name.trim().length() <= 0) {
            String msg = location + ": " + "null for name argument";
            throw new IllegalArgumentException(msg);
        }

        // The ref value is not checked, so a null or unknown bean id passes through unchanged.
        PropertyType pt = mJaxbObjectFactory.createPropertyType();
        pt.setName(name);               // 'name' attribute
        pt.setRefAttribute(refValue);   // 'ref' attribute
        // createProperty(pt) will create the <property> element
        JAXBElement<?> prop = mJaxbObjectFactory.createProperty(pt);
        b.getMetaOrConstructorArgOrProperty().add(prop);
    }

    /**
     * Generates an XML element named <property> with a <bean> subelement that
     * looks like the one below.
     * <pre>
     *    &lt;bean class="com.braberix.Person">
     *        &lt;property name="first" value="Joe"/>
     *        ...
     *    &lt;/bean>
     * </pre>

     * @param b the bean to which the generated property should be added
     * @param name the name of the property
     * @param propBean the property bean
     */
    public void addPropertyBean(Bean b, String name, Bean propBean) {
        String location = CLASS_NAME +
                ".addPropertyBean(Bean, String name, Bean propBean)";

        if (name == null || name.trim().length() <= 0) {
            String msg = location + ": " + "null for name argument";
            throw new IllegalArgumentException(msg);
        }

        PropertyType pt = mJaxbObjectFactory.createPropertyType();
        pt.setName(name);       // 'name' attribute
        // The nested bean becomes an inner bean of the property and is not added to any top-level
        // list.
        pt.setBean(propBean);   // <bean> element
        // createProperty(pt) will create the <property> element
        JAXBElement<?> prop = mJaxbObjectFactory.createProperty(pt);
        b.getMetaOrConstructorArgOrProperty().add(prop);
    }

    public Bean createBean() {
        return mJaxbObjectFactory.createBean();
    }

    public Bean createBean(Class<?> c) {
        Bean b = createBean();
        // c must not be null. The fully qualified name is stored, for example "java.lang.Object".
        b.setClazz(c.getName());

        return b;
    }

    public Beans createBeans() {
        return mJaxbObjectFactory.createBeans();
    }

    public ConstructorArg createCtorArg() {
        return mJaxbObjectFactory.createConstructorArg();
    }

    public PropertyType createProperty() {
        return mJaxbObjectFactory.createPropertyType();
    }

    /**
     * Unlike addProperty, this does not validate the name and does not attach the property to a
     * bean. Callers must wrap it with getObjectFactory().createProperty(...) and add it
     * themselves.
     */
    public PropertyType createProperty(String name) {
        PropertyType pt = createProperty();
        pt.setName(name);

        return pt;
    }

    /**
     * Get a reference to the Beans JAXB ObjectFactory.
     * Config generating software needs to use only one instance for a
     * single main generated config.
     */
    public ObjectFactory getObjectFactory() {
        return mJaxbObjectFactory;
    }

}
