package braberix.shaded.com.braberix.match;

import braberix.shaded.com.braberix.context.Context;

/**
 * A condition tested against a context.
 */
public interface Matcher {

    /**
     * Returns true if the given context satisfies this matcher. Implementations that ignore the
     * context accept null.
     */
    boolean match(Context context);
}
