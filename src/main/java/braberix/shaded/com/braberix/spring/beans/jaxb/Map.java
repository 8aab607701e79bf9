/*
 * Models a map element as an ordered list of entry children, each bound to EntryType.
 */
package braberix.shaded.com.braberix.spring.beans.jaxb;

import braberix.shaded.javax.xml.bind.annotation.XmlAccessType;
import braberix.shaded.javax.xml.bind.annotation.XmlAccessorType;
import braberix.shaded.javax.xml.bind.annotation.XmlElement;
import braberix.shaded.javax.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

/**
 * A <code>map</code> element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "map")
public class Map {

    /**
     * Written as java.util.List because a bare List here means this package's List class; the list
     * is created on first call to getEntry.
     */
    @XmlElement(name = "entry")
    private java.util.List<EntryType> mEntry = null;

    /**
     * Gets the live list of entries, in document order.
     */
    public java.util.List<EntryType> getEntry() {
        if (mEntry == null) {
            mEntry = new ArrayList<>();
        }
        return mEntry;
    }
}
