package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.JAXBElement;
import braberix.shaded.javax.xml.bind.annotation.XmlElementDecl;
import braberix.shaded.javax.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Creates the elements of the Spring "beans" model; the JAXB context is built from this class.
 */
@XmlRegistry
public class ObjectFactory {

    /** The Spring beans namespace. */
    public static final String NS = "http://www.springframework.org/schema/beans";

    private static final QName PROPERTY_QNAME = new QName(NS, "property");

    /**
     * Creates a <code>beans</code> element.
     */
    public Beans createBeans() {
        return new Beans();
    }

    /**
     * Creates a <code>bean</code> element.
     */
    public Bean createBean() {
        return new Bean();
    }

    /**
     * Creates a <code>constructor-arg</code> element.
     */
    public ConstructorArg createConstructorArg() {
        return new ConstructorArg();
    }

    /**
     * Creates the content of a <code>property</code> element.
     */
    public PropertyType createPropertyType() {
        return new PropertyType();
    }

    /**
     * Creates a <code>map</code> element.
     */
    public Map createMap() {
        return new Map();
    }

    /**
     * Wraps the given content as a <code>property</code> element.
     */
    @XmlElementDecl(namespace = NS, name = "property")
    public JAXBElement<PropertyType> createProperty(PropertyType value) {
        return new JAXBElement<>(PROPERTY_QNAME, PropertyType.class, null, value);
    }
}
