package braberix.shaded.com.braberix.match;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.context.Context;

/**
 * Base matcher: subclasses implement {@link #doMatch(Context)}, and {@link #match(Context)} logs
 * its result.
 */
public abstract class MatcherBase implements Matcher {
    private static final Class<?> CLASS = MatcherBase.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Returns the result of {@link #doMatch(Context)}.
     */
    @Override
    public boolean match(Context context) {
        boolean match = doMatch(context);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(CLASS_NAME + ".match(Context): " + getClass().getSimpleName() + " returned " + match);
        }
        return match;
    }

    /**
     * Performs the match against the given context.
     */
    protected abstract boolean doMatch(Context context);

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
