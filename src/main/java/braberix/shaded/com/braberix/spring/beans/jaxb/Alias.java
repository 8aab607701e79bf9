/*
 * Models an alias element with two required attributes, name and alias; field access lets JAXB
 * read and write the fields directly, so the setters are for code that builds one before
 * marshalling.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlAttribute;
import braberix.shaded.javax.xml.bind.annotation.XmlRootElement;

/**
 * An <code>alias</code> element: the name <code>alias</code> for the bean <code>name</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "alias")
public class Alias {

    @XmlAttribute(name = "name", required = true)
    private String mName = null;
    /**
     * A null field leaves its attribute out on output.
     */
    @XmlAttribute(name = "alias", required = true)
    private String mAlias = null;

    public void setName(String name) {
        mName = name;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }
}
