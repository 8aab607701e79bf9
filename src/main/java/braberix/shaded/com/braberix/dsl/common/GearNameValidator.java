package braberix.shaded.com.braberix.dsl.common;

/**
 * Gear and related item names in configuration are validated so they support
 * the following naming:
 *
 * <pre>
 * first-char must be a letter
 * remaining-char(s) must be zero or more letters | digits | underscore character
 * </pre>
 *
 */
public class GearNameValidator {

    /**
     * Null or empty names fail. isLetter and isDigit accept non-ASCII characters, so 'é1' passes
     * while 'a-b' fails on the hyphen. prefix only labels the error message.
     */
    public static void validateName(String prefix, String gname) {
        boolean valid = gname != null && gname.length() > 0 && Character.isLetter(gname.charAt(0));
        if (valid) {
            for (int i = 1; i < gname.length(); i++) {
                char c = gname.charAt(i);
                valid = Character.isLetter(c) || Character.isDigit(c) || '_' == c;
                if (!valid) {
                    break;
                }
            }
        }
        if (!valid) {
            throw new IllegalArgumentException("Invalid " + prefix + " name '" + gname + "'"
                    + ". Name must start with a letter"
                    + " followed by zero or more letters, digits, or underscore character"
            );
        }
    }
}
