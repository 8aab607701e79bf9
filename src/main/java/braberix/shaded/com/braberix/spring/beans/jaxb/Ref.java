/*
 * Models a ref element that names a target bean through its bean attribute; used as an item of
 * List.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlAttribute;
import braberix.shaded.javax.xml.bind.annotation.XmlRootElement;

/**
 * A <code>ref</code> element to a named bean.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ref")
public class Ref {

    /**
     * A null name leaves the attribute out on output.
     */
    @XmlAttribute(name = "bean")
    private String mBean = null;

    public void setBean(String bean) {
        mBean = bean;
    }
}
