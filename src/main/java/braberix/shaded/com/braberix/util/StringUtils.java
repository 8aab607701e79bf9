package braberix.shaded.com.braberix.util;

/**
 * String helper methods.
 */
public class StringUtils {

    /**
     * Returns the text between the first occurrence of lower and the following
     * occurrence of upper, or null if it cannot be found or is empty.
     */
    public static String extractString(String string, String lower, String upper) {
        if (string == null)
            return null;
        int lowerPos = string.indexOf(lower);
        if (lowerPos < 0)
            return null;
        // The search for upper starts after lower, so an earlier occurrence of upper is ignored.
        string = string.substring(lowerPos + lower.length());
        int upperPos = string.indexOf(upper);
        // A result of 0 means upper directly follows lower, so empty text also gives null. For
        // example, "[x]" gives "x" and "[]" gives null.
        if (upperPos <= 0)
            return null;
        return string.substring(0, upperPos);
    }

    /**
     * Strips leading and trailing whitespace characters.
     */
    public static String stripWhitespaces(String s) {
        if (s == null) {
            return null;
        }

        int begin = 0;
        int len = s.length();
        int end = len;

        while ((begin < end) && (Character.isWhitespace(s.charAt(begin)) == true)) {
            begin++;
        }
        while ((begin < end) && (Character.isWhitespace(s.charAt(end - 1)) == true)) {
            end--;
        }
        // The same instance is returned when nothing was stripped.
        return ((begin > 0) || (end < len)) ? s.substring(begin, end) : s;
    }

    /**
     * static util class
     */
    private StringUtils() {
    }

    public static String stripAllTrailingChars(String s, char c){
        if(s == null)
            return null;

        int i = (s.length() - 1);


        // Rechecks the new last character after each removal. For example, "a//" with '/' gives
        // "a", and a string made only of c gives "".
        for (;i >= 0 && s.charAt(i) == c; i= (s.length() - 1)){
            s = s.substring(0, i);
        }

        return s;
    }
}
