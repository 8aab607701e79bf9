package braberix.shaded.com.braberix.dom;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A NamespaceContext over a map of namespace prefixes to namespace URIs, as configured for XPath expressions.
 */
public class NamespaceSupport implements NamespaceContext {

    private static final Class<?> CLASS = NamespaceSupport.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final Map<String, String> mPrefixToUri;

    /**
     * Creates a namespace context with a copy of the given mappings.
     *
     * @param prefixToUri the namespace URI of each prefix
     */
    public NamespaceSupport(Map<String, String> prefixToUri) {
        mPrefixToUri = new LinkedHashMap<String, String>(prefixToUri);
    }

    /**
     * Returns the namespace URI of the given prefix: the "xml" and "xmlns" URIs for those prefixes, the mapped
     * URI, or "" for an unmapped prefix.
     *
     * @throws IllegalArgumentException If <code>prefix</code> is null.
     */
    @Override
    public String getNamespaceURI(String prefix) {
        if (prefix == null) {
            final String METHOD_NAME = CLASS_NAME + ".getNamespaceURI(String prefix)";
            throw new IllegalArgumentException(METHOD_NAME + ": " + "prefix must not be null");
        }
        if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
            return XMLConstants.XML_NS_URI;
        }
        if (XMLConstants.XMLNS_ATTRIBUTE.equals(prefix)) {
            return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
        }
        String uri = mPrefixToUri.get(prefix);
        return (uri != null) ? uri : XMLConstants.NULL_NS_URI;
    }

    /**
     * Returns the first prefix mapped to the given namespace URI, or null if there is none.
     */
    @Override
    public String getPrefix(String namespaceURI) {
        Iterator<String> prefixes = getPrefixes(namespaceURI);
        return prefixes.hasNext() ? prefixes.next() : null;
    }

    /**
     * Returns the prefixes mapped to the given namespace URI.
     */
    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        List<String> prefixes = new ArrayList<String>();
        for (Map.Entry<String, String> entry : mPrefixToUri.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(namespaceURI)) {
                prefixes.add(entry.getKey());
            }
        }
        return prefixes.iterator();
    }
}
