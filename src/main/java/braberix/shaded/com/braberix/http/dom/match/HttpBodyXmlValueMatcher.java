package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpBodyXmlValueParameter;
import braberix.shaded.com.braberix.parms.Parameter;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;

/**
 * Matches the text selected by an XPath expression in the request body against the value by the
 * match operation.
 */
public class HttpBodyXmlValueMatcher extends ParameterBasedTextMatcher {

    private final HttpBodyXmlValueParameter mParameter = new HttpBodyXmlValueParameter();

    /**
     * Sets the XPath expression.
     */
    public void setXpath(String xpath) {
        mParameter.setXpath(xpath);
    }

    /**
     * Sets the namespace context: a <code>NamespaceContext</code>, or a map of prefixes to
     * namespace URIs.
     */
    public void setNamespaceContext(Object namespaceContext) {
        mParameter.setNamespaceContext(namespaceContext);
    }

    @Override
    protected Parameter getParameter(Context context) {
        return mParameter;
    }
}
