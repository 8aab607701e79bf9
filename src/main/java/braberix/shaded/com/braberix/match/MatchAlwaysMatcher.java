/*
 * A matcher whose doMatch returns true for every context, null included, so it never rejects.
 */
package braberix.shaded.com.braberix.match;

import braberix.shaded.com.braberix.context.Context;

/**
 * Matches every context.
 */
public class MatchAlwaysMatcher extends MatcherBase {

    @Override
    protected boolean doMatch(Context context) {
        return true;
    }
}
