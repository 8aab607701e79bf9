package braberix.shaded.com.braberix.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class XmlUtils {

    private static final Class<?> CLASS = XmlUtils.class;
    private static final String CLASS_NAME = CLASS.getName();

    /**
     * Null or empty input yields "".
     */
    public static String encode(String s) {
        StringWriter sw = new StringWriter();
        try {
            encode(s, sw);
            return sw.toString();
        }
        catch(IOException e) {
            // Can't happen b/c StringWriter doesn't throw IOException
            return "";
        }
    }

    public static void encode(String s, Writer writer) throws IOException {
        String context = CLASS_NAME + ".encode(String, Writer)";
        // The writer is checked before the empty-input shortcut, so a null writer fails even for
        // empty input.
        if(writer == null)  {
            throw new IllegalArgumentException(context + ": " + "writer argument is null");
        }

        if((s == null) || (s.length() == 0)) {
            return;
        }

        for(int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            encodeChar(ch, writer);
        }
    }

    /**
     * Both quote kinds are escaped, so the output fits element text and either style of quoted
     * attribute. CR, LF and tab become character references so attribute-value normalization does
     * not turn them into spaces.
     */
    private static void encodeChar(char ch, Writer writer) throws IOException {
        switch(ch) {
            case '\"':
                writer.append("&quot;");
                break;
            case '\'':
                writer.append("&apos;");
                break;
            case '<':
                writer.append("&lt;");
                break;
            case '>':
                writer.append("&gt;");
                break;
            case '&':
                writer.append("&amp;");
                break;
            case '\r':
                writer.append("&#xD;");
                break;
            case '\n':
                // Newline char
                writer.append("&#xA;");
                break;
            case '\t':
                writer.append("&#x9;");
                break;
            // Every other character, including non-ASCII and other control characters, is written
            // as-is.
            default:
                writer.append(ch);
        }
    }

    /**
     * Given an XPath expression string, return the normalized form of the XPath
     * expression string.
     *
     * @param xpath XPath expression string
     * @return "/" for a blank expression, otherwise the expression unchanged
     * @throws IllegalArgumentException if xpath is null
     */
    public static String normalizeBodyXpath(String xpath)  {
        // A whitespace-only expression counts as blank and gives "/". Every non-blank input, with
        // or without a leading '/', is returned as given.
        String context = CLASS_NAME + ".normalizeXpath(String xpath)";
        if(xpath == null)  {
            throw new IllegalArgumentException(context + ": " + "null xpath argument");
        }

        // An empty expression would select the whole request body
        if(xpath.trim().length() <= 0)  {
            return "/";
        }

        if(xpath.startsWith("//"))  {
            return xpath;
        }

        if(xpath.startsWith("/"))  {
            return xpath;
        }


        // Any other expression is returned unchanged
        return xpath;
    }

    private XmlUtils() {
    }
}
