package braberix.shaded.com.braberix.json;

/**
 * JSON path helper methods.
 */
public final class JsonPathUtil {

    private JsonPathUtil() {
    }

    /**
     * Tells whether the given element expression is a JSON path, that is, whether its trimmed text starts with
     * the JSON path root "$". Any other expression is taken as an XPath expression by the callers.
     *
     * @param element the element expression
     * @return true if <code>element</code> is a JSON path
     */
    public static boolean isJsonPath(String element) {
        return element != null && element.trim().startsWith("$");
    }
}
