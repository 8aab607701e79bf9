/*
 * A matcher whose doMatch returns false for every context, null included, so nothing ever passes.
 */
package braberix.shaded.com.braberix.match;

import braberix.shaded.com.braberix.context.Context;

/**
 * Matches no context.
 */
public class MatchNeverMatcher extends MatcherBase {

    @Override
    protected boolean doMatch(Context context) {
        return false;
    }
}
