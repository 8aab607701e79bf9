/*
 * Single-method contract for turning a string into its normalized form.
 */
package braberix.shaded.com.braberix.util;

public interface StringNormalizer {
    String normalize(String s);
}
