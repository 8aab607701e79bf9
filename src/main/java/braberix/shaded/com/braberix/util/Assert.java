package braberix.shaded.com.braberix.util;

/**
 * Argument checks that throw <code>IllegalArgumentException</code> when an argument is invalid.
 */
public final class Assert {

    private Assert() {
    }

    /**
     * Checks that the given argument is not null.
     *
     * @param object the argument value
     * @param name the argument name used in the error message
     * @throws IllegalArgumentException If <code>object</code> is null.
     */
    public static void notNull(Object object, String name) {
        notNull(null, object, name);
    }

    /**
     * Checks that the given argument is not null; the error message starts with the given signature.
     *
     * @param signature the signature of the checking method, or null
     * @param object the argument value
     * @param name the argument name used in the error message
     * @throws IllegalArgumentException If <code>object</code> is null.
     */
    public static void notNull(String signature, Object object, String name) {
        if (object == null) {
            String prefix = (signature != null) ? signature + ": " : "";
            throw new IllegalArgumentException(prefix + name + " must not be null");
        }
    }
}
