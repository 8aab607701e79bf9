package braberix.shaded.com.braberix.input;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.context.Context;

import java.util.List;

/**
 * Tries the input matchers of all simlets in the given order (by descending rank) and yields the
 * id of the first that matches. A matcher that throws is logged and counts as a mismatch.
 */
public class MultiInputMatcher extends InputMatcher {
    private static final Class<?> CLASS = MultiInputMatcher.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    private final List<InputMatcher> mMatchers;

    /**
     * Creates a matcher over the given matchers, already sorted by rank.
     */
    public MultiInputMatcher(List<InputMatcher> matchers) {
        mMatchers = matchers;
    }

    /**
     * Returns the id of the first matcher that matches the context, or null if none does.
     */
    @Override
    public InputId match(Context context) {
        final String METHOD_NAME = CLASS_NAME + ".match(Context context)";
        for (InputMatcher matcher : mMatchers) {
            InputId id;
            try {
                id = matcher.match(context);
            }
            catch (RuntimeException e) {
                LOGGER.error(METHOD_NAME + ": " + matcher + " failed: " + e, e);
                continue;
            }
            if (id != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(METHOD_NAME + ": matched " + matcher);
                }
                return id;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "MultiInputMatcher" + mMatchers;
    }
}
