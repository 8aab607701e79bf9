/*
 * Renders a Gear as indented "key: value" text lines. The instance toString writes name, desc,
 * scope and abstract, then just one of factory, builder, ref, or parent/type. Only the parent and
 * type cases go on to print args and props. Args and props pass through valueToString, which
 * dispatches to the list, map and nested-Gear printers. Each nested Gear is printed by a fresh
 * GearPrinter through the static toString with a wider indent, so a printer only ever reads its
 * own mGear. The level argument is passed down and incremented but never changes the output.
 */
package braberix.shaded.com.braberix.gear;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GearPrinter {
    private static final String NL = "\n";
    private static final String SPACES_2 = "  ";

    /** Gear being printed. */
    private Gear mGear = null;

    /**
     * Returns a formatted string for the specified Gear.
     * @param level Gear nest level.
     * @param gear Gear.
     * @param withName true to indent the first (name) line; false otherwise.
     * @param indentWidth Indent width.
     * @return Formatted string for the specified Gear.
     */
    public static String toString(int level, Gear gear, boolean withName, int indentWidth) {
        // A new printer is made per call, so a nested Gear's printing never touches the caller's
        // mGear.
        return new GearPrinter(gear).toString(level, withName, indentWidth);
    }

    public GearPrinter(Gear gear) {
        mGear = gear;
    }

    public String toString(int level, boolean withName, int indentWidth) {
        // The indent string is indentWidth spaces long; for example, 2 gives "  ". A negative
        // width makes the array allocation throw.
        char[] spaces = new char[indentWidth];
        Arrays.fill(spaces, ' ');
        String indent = new String(spaces);

        StringBuilder buf = new StringBuilder();

        // With withName false the caller has already written a "- " marker on this line, so the
        // name must follow it without an indent.
        if (withName) 
            buf.append(indent);
        
        buf.append("name").append(": ").append(mGear.getName()).append(NL);
        buf.append(indent).append("desc").append(": ").append(mGear.getDesc()).append(NL);
        buf.append(indent).append("scope").append(": ").append(mGear.getScope()).append(NL);
        buf.append(indent).append("abstract").append(": ").append(mGear.getAbstract()).append(NL);

        // The checks run in priority order: factory, builder, ref, parent, then type. A Gear with
        // a factory therefore prints no builder, ref, args or props even if those are set.
        FactoryGear factory = mGear.getFactory();
        if (factory != null) {
            buf.append(indent).append("factory").append(":").append(NL);
            buf.append(indent + SPACES_2).append("name").append(": ").append(factory.getName()).append(NL);
            buf.append(indent + SPACES_2).append("method").append(": ").append(factory.getMethod()).append(NL);
        }
        else {

            Gear builder = mGear.getBuilder();
            if (builder != null) {
                buf.append(indent).append("builder").append(":").append(NL);
                // The builder is printed two columns deeper than this Gear. At indentWidth 2 its
                // lines start at 4 spaces, under "builder:".
                buf.append(toString(level + 1, builder, true, indentWidth + 2));
            }
            else {

                String ref = mGear.getReference();
                if (ref != null) {
                    buf.append(indent).append("ref").append(": ").append(ref).append(NL);
                }
                else {

                    String parent = mGear.getParent();
                    if (parent != null) {
                        buf.append(indent).append("parent").append(": ").append(parent).append(NL);
                        argsToString(level + 1, buf, indent, indentWidth);
                        propsToString(level + 1, buf, indent, indentWidth);
                    }
                    else {
                        // Gear could be based on a type
                        buf.append(indent).append("type").append(": ").append(mGear.getType()).append(NL);
                        argsToString(level + 1, buf, indent, indentWidth);
                        propsToString(level + 1, buf, indent, indentWidth);
                    }
                }
            }
        }

        return buf.toString();
    }

    protected void argsToString(int level, StringBuilder buf, String indent, int indentWidth) {
        // No newline is written here; listToString adds either " []" on this line or a newline
        // followed by the items.
        buf.append(indent).append("args").append(":");
        List<?> args = mGear.getArgs();
        listToString(level, args, buf, indent, indentWidth);
    }

    protected void propsToString(int level, StringBuilder buf, String indent, int indentWidth) {
        // Do props
        buf.append(indent).append("props").append(":");

        Map<String, Object> props = mGear.getProps();
        // Null props and empty props both print as "props: {}".
        if (props == null || props.size() == 0) {
            buf.append(" {}").append(NL);
        }
        else {
            buf.append(NL);

            for (Map.Entry<String, Object> entry : props.entrySet()) {

                // Entries with a null key or a null value are skipped and leave no line at all.
                if (entry == null)
                    continue;
    
                String name = entry.getKey();
                if (name == null)
                    continue;
    
                Object value = entry.getValue();
                if (value == null)
                    continue;

                // The key line ends at ":". valueToString then finishes it with " value" and a
                // newline, or with a newline and nested lines.
                buf.append(indent).append(SPACES_2).append(name).append(":");
                valueToString(level+1, value, buf, indent, indentWidth);
            }
        }
    }

    protected void valueToString(int level, Object value, StringBuilder buf, String indent, int indentWidth) {
        // mapToString passes null values through, and they print as "key: null".
        if (value == null) {
            buf.append(" ").append(value).append(NL);
            return;
        }

        // Only these five scalar types print inline. Anything else, such as a Double, reaches the
        // exception below.
        if (value instanceof String || value instanceof Boolean || value instanceof Integer ||
            value instanceof Long || value instanceof Float) {
            String str = value.toString();
            buf.append(" ").append(str).append(NL);
        }
        else if (value instanceof Map) {
            // Both the indent string and indentWidth grow by two, so a nested map's keys sit two
            // columns deeper than its own key.
            mapToString(level, (Map<String, Object>)value, buf, indent + SPACES_2, indentWidth + 2);
        }
        else if (value instanceof List) {
            listToString(level, (List<?>)value, buf, indent, indentWidth);
        }
        else if (value instanceof Gear) {
            gearToString(level, (Gear)value, buf, indent, indentWidth);
        }
        else {
            // Shouldn't happen
            throw new IllegalArgumentException("unrecognized value type= " + value.getClass().getName());
        }
    }

    protected void gearToString(int level, Gear gear, 
                                StringBuilder buf, String indent, int indentWidth 
    ) {
        if (gear == null) {
            buf.append(" {}").append(NL);
            return;
        }

        buf.append(NL);
        // The nested Gear gets four extra columns; for example, width 2 becomes 6.
        indentWidth += 2 + 2;
        buf.append(toString(level, gear, true, indentWidth));
    }

    protected void mapToString(int level, Map<String, Object> map, 
                               StringBuilder buf, String indent, int indentWidth 
    ) {
        if (map.size() == 0) {
            buf.append(" {}").append(NL);
            return;
        }

        buf.append(NL);

        for (Map.Entry<String, Object> entry : map.entrySet()) {

            if (entry == null)
                continue;

            String name = entry.getKey();
            if (name == null)
                continue;

            Object value = entry.getValue();
            buf.append(indent).append(SPACES_2).append(name).append(":");
            // The indent string grows by two for the value while indentWidth stays the same.
            valueToString(level + 1, value, buf, indent + SPACES_2, indentWidth);
        }
    }

    protected void listToString(int level, List<?> list, StringBuilder buf, String indent, int indentWidth) {
        if (list == null || list.size() == 0) {
            buf.append(" []").append(NL);
            return;
        }

        buf.append(NL);

        for (Object element : list) {

            // Null elements are skipped without printing a marker.
            if (element == null)
                continue;
  
           // With indent width W, a Gear element starts as W+2 spaces, then "- name: ...". Its
           // remaining lines use width W+4, so at W=2 they start at 6 spaces, aligned after the
           // marker.
           if (element instanceof Gear) {
                // The first line follows the "- " marker, so it is not indented
                String str = toString(level, (Gear)element, false, indentWidth + 2 + 2);
                buf.append(indent).append(SPACES_2).append("- ").append(str);
            }
            else if (element instanceof Map) {
                // Map at list level needs special handling
                buf.append(indent).append(SPACES_2).append("- ");
                // mapToString writes a newline first, so the marker stands alone and the map's
                // keys follow on the lines below.
                mapToString(level, (Map<String, Object>)element, buf, indent, indentWidth);
            }
            else {
                 // Any other element is printed through its toString on the marker line.
                 String str = element.toString();
                 buf.append(indent).append(SPACES_2).append("- ").append(str).append(NL);
            }
        }
    }

}
