/*
 * Holds the inherited value, ref and child content plus a required name attribute; with no root
 * element of its own, it is written and read only under the property element name that Bean's
 * child list supplies.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlAttribute;
import braberix.shaded.javax.xml.bind.annotation.XmlType;

/**
 * The content of a <code>property</code> element; wrapped by
 * <code>ObjectFactory.createProperty</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "propertyType")
public class PropertyType extends ArgOrProperty {

    @XmlAttribute(name = "name", required = true)
    private String mName = null;

    public void setName(String name) {
        mName = name;
    }
}
