/*
 * Models a constructor-arg element: the shared value, ref and child content from ArgOrProperty
 * plus an index attribute.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlAttribute;
import braberix.shaded.javax.xml.bind.annotation.XmlRootElement;

/**
 * A <code>constructor-arg</code> element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "constructor-arg")
public class ConstructorArg extends ArgOrProperty {

    /**
     * Kept as text, as written in the XML; a null index leaves the attribute out.
     */
    @XmlAttribute(name = "index")
    private String mIndex = null;

    public void setIndex(String index) {
        mIndex = index;
    }
}
