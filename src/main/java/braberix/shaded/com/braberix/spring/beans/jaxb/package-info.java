/**
 * The JAXB model of Spring's "beans" XML (the default beans namespace only).
 */
@XmlSchema(namespace = "http://www.springframework.org/schema/beans",
        elementFormDefault = XmlNsForm.QUALIFIED,
        xmlns = @XmlNs(prefix = "", namespaceURI = "http://www.springframework.org/schema/beans"))
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlNs;
import braberix.shaded.javax.xml.bind.annotation.XmlNsForm;
import braberix.shaded.javax.xml.bind.annotation.XmlSchema;
