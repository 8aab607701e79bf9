package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlAttribute;
import braberix.shaded.javax.xml.bind.annotation.XmlElement;
import braberix.shaded.javax.xml.bind.annotation.XmlTransient;

/**
 * The content that <code>constructor-arg</code> and <code>property</code> elements share. Spring
 * accepts one of the <code>value</code> attribute, the <code>ref</code> attribute or one child
 * element. Not an element of its own: its fields are mapped into each subclass.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ArgOrProperty {

    @XmlElement(name = "bean")
    private Bean mBean = null;
    @XmlElement(name = "list")
    private List mList = null;
    @XmlElement(name = "map")
    private Map mMap = null;
    @XmlElement(name = "null")
    private Null mNull = null;
    @XmlElement(name = "value")
    private Value mValue = null;

    @XmlAttribute(name = "value")
    private String mValueAttribute = null;
    @XmlAttribute(name = "ref")
    private String mRefAttribute = null;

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

    public void setValue(Value value) {
        mValue = value;
    }

    public void setValueAttribute(String value) {
        mValueAttribute = value;
    }

    public void setRefAttribute(String ref) {
        mRefAttribute = ref;
    }
}
