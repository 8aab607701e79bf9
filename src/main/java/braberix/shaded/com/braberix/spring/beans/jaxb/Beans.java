/*
 * Models the root beans element, whose bean and alias children are kept in one list in document
 * order so their interleaving survives a round trip.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlElementRef;
import braberix.shaded.javax.xml.bind.annotation.XmlElementRefs;
import braberix.shaded.javax.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

/**
 * The root <code>beans</code> element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "beans")
public class Beans {

    /**
     * Bean and Alias are matched through their own root element names in the package namespace.
     */
    @XmlElementRefs({
            @XmlElementRef(type = Bean.class),
            @XmlElementRef(type = Alias.class)
    })
    private java.util.List<Object> mImportOrAliasOrBean = null;

    /**
     * Gets the live list of top-level elements (<code>Bean</code> and <code>Alias</code>), in
     * document order.
     */
    public java.util.List<Object> getImportOrAliasOrBean() {
        // Created on first call so callers always get a list to add to.
        if (mImportOrAliasOrBean == null) {
            mImportOrAliasOrBean = new ArrayList<>();
        }
        return mImportOrAliasOrBean;
    }
}
