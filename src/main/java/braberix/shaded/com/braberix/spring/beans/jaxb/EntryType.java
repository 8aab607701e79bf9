/*
 * Models one entry of a map: a key attribute plus a value given as a value or value-ref attribute
 * or as a bean, list, map or null child. Declared as an XML type rather than a root element, it
 * appears only inside the entry list of Map.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlAttribute;
import braberix.shaded.javax.xml.bind.annotation.XmlElement;
import braberix.shaded.javax.xml.bind.annotation.XmlType;

/**
 * An <code>entry</code> of a <code>map</code> element. Spring accepts one of the
 * <code>value</code> attribute, the <code>value-ref</code> attribute or one child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entryType")
public class EntryType {

    /**
     * Unlike ArgOrProperty, no value child element is mapped here; a literal value goes only
     * through the value attribute.
     */
    @XmlElement(name = "bean")
    private Bean mBean = null;
    @XmlElement(name = "list")
    private List mList = null;
    @XmlElement(name = "map")
    private Map mMap = null;
    @XmlElement(name = "null")
    private Null mNull = null;

    /**
     * The key is only an attribute here; no key child element is mapped.
     */
    @XmlAttribute(name = "key")
    private String mKeyAttribute = null;
    @XmlAttribute(name = "value")
    private String mValue = null;
    @XmlAttribute(name = "value-ref")
    private String mValueRef = null;

    public void setBean(Bean bean) {
        mBean = bean;
    }

    public void setList(List list) {
        mList = list;
    }

    public void setMap(Map map) {
        mMap = map;
    }

    public void setNull(Null value) {
        mNull = value;
    }

    public void setKeyAttribute(String key) {
        mKeyAttribute = key;
    }

    /**
     * Sets the <code>value</code> attribute.
     */
    public void setValue(String value) {
        mValue = value;
    }

    public void setValueRef(String valueRef) {
        mValueRef = valueRef;
    }
}
