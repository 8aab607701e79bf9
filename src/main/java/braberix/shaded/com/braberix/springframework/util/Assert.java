package braberix.shaded.com.braberix.springframework.util;

/**
 * Argument checks for the classes that import this package; each check delegates to
 * {@link braberix.shaded.com.braberix.util.Assert}.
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
        braberix.shaded.com.braberix.util.Assert.notNull(object, name);
    }
}
