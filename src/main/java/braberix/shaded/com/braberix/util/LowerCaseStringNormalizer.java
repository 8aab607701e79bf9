/*
 * Lowercases strings through one shared instance and hands null back unchanged.
 */
package braberix.shaded.com.braberix.util;

/**
 * Singleton implementation.
 */
public class LowerCaseStringNormalizer implements StringNormalizer {

    private static final StringNormalizer INSTANCE = new LowerCaseStringNormalizer();
    public static StringNormalizer getNormalizer() {
        return INSTANCE;
    }
    private LowerCaseStringNormalizer(){};

    @Override
    public String normalize(String s) {
        // The no-argument toLowerCase follows the default locale, so output can vary between
        // platforms.
        return s != null ? s.toLowerCase() : s;
    }
}
