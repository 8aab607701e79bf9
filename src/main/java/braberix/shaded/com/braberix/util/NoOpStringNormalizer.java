/*
 * Normalizer that returns every string, null included, exactly as given.
 */
package braberix.shaded.com.braberix.util;

public class NoOpStringNormalizer implements StringNormalizer {
    @Override
    public String normalize(String s) {
        return s;
    }
}
