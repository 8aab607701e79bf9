package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlRootElement;

/**
 * A <code>null</code> element.
 */
@XmlRootElement(name = "null")
public class Null {
}
