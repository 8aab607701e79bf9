/*
 * Models a bean element, used both at top level in Beans and nested as a value in lists, map
 * entries, constructor arguments and properties. Child constructor-arg and property elements share
 * one ordered list, while the attributes map to plain fields that only the setters and JAXB touch.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlAttribute;
import braberix.shaded.javax.xml.bind.annotation.XmlElementRef;
import braberix.shaded.javax.xml.bind.annotation.XmlElementRefs;
import braberix.shaded.javax.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

/**
 * A <code>bean</code> element; top-level or inner.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "bean")
public class Bean {

    /**
     * Children are matched by element name: constructor-arg through ConstructorArg's root element
     * and property through ObjectFactory.createProperty, so property entries arrive as JAXBElement
     * wrappers whose getValue() is a PropertyType.
     */
    @XmlElementRefs({
            @XmlElementRef(type = ConstructorArg.class),
            @XmlElementRef(name = "property", namespace = ObjectFactory.NS,
                    type = braberix.shaded.javax.xml.bind.JAXBElement.class)
    })
    private java.util.List<Object> mMetaOrConstructorArgOrProperty = null;

    @XmlAttribute(name = "id")
    private String mId = null;
    @XmlAttribute(name = "name")
    private String mName = null;
    @XmlAttribute(name = "class")
    private String mClazz = null;
    @XmlAttribute(name = "parent")
    private String mParent = null;
    /**
     * A Boolean, not boolean, so an absent attribute stays null and is left out on output instead
     * of being written as false.
     */
    @XmlAttribute(name = "abstract")
    private Boolean mAbstract = null;
    @XmlAttribute(name = "scope")
    private String mScope = null;
    @XmlAttribute(name = "factory-bean")
    private String mFactoryBean = null;
    @XmlAttribute(name = "factory-method")
    private String mFactoryMethod = null;

    /**
     * Gets the live list of child elements: <code>ConstructorArg</code>s and
     * <code>JAXBElement&lt;PropertyType&gt;</code>s, in document order.
     */
    public java.util.List<Object> getMetaOrConstructorArgOrProperty() {
        // Created on first call, so the getter never returns null; callers add children to the
        // returned list itself.
        if (mMetaOrConstructorArgOrProperty == null) {
            mMetaOrConstructorArgOrProperty = new ArrayList<>();
        }
        return mMetaOrConstructorArgOrProperty;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setClazz(String clazz) {
        mClazz = clazz;
    }

    public void setParent(String parent) {
        mParent = parent;
    }

    public void setAbstract(Boolean isAbstract) {
        mAbstract = isAbstract;
    }

    public void setScope(String scope) {
        mScope = scope;
    }

    public void setFactoryBean(String factoryBean) {
        mFactoryBean = factoryBean;
    }

    public void setFactoryMethod(String factoryMethod) {
        mFactoryMethod = factoryMethod;
    }
}
