/*
 * Models a list element whose items, of several kinds, are held in one list in document order.
 * Because List and Map may themselves be items, lists and maps nest to any depth.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlElementRef;
import braberix.shaded.javax.xml.bind.annotation.XmlElementRefs;
import braberix.shaded.javax.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

/**
 * A <code>list</code> element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "list")
public class List {

    /**
     * Each item is matched by its root element name; this class shares its simple name with
     * java.util.List, so the field type is written in full.
     */
    @XmlElementRefs({
            @XmlElementRef(type = Bean.class),
            @XmlElementRef(type = Ref.class),
            @XmlElementRef(type = Value.class),
            @XmlElementRef(type = Null.class),
            @XmlElementRef(type = List.class),
            @XmlElementRef(type = Map.class)
    })
    private java.util.List<Object> mBeanOrRefOrIdref = null;

    /**
     * Gets the live list of items (<code>Bean</code>, <code>Ref</code>, <code>Value</code>,
     * <code>Null</code>, <code>List</code>, <code>Map</code>), in document order.
     */
    public java.util.List<Object> getBeanOrRefOrIdref() {
        if (mBeanOrRefOrIdref == null) {
            mBeanOrRefOrIdref = new ArrayList<>();
        }
        return mBeanOrRefOrIdref;
    }
}
