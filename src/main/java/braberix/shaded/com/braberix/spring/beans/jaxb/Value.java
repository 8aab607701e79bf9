/*
 * Models a value element whose only content is its text, held in one string field; it serves as an
 * item of List and as a child of constructor-arg and property elements.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlRootElement;
import braberix.shaded.javax.xml.bind.annotation.XmlValue;

/**
 * A <code>value</code> element; its text is the value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "value")
public class Value {

    @XmlValue
    private String mValue = null;

    public void setValue(String value) {
        mValue = value;
    }
}
