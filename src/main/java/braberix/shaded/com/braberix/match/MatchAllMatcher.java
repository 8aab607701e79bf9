package braberix.shaded.com.braberix.match;

import braberix.shaded.com.braberix.context.Context;

import java.util.List;

/**
 * Matches when every matcher of its list matches. The matchers are tried in list order and the
 * first mismatch stops the evaluation; an empty or unset list matches.
 */
public class MatchAllMatcher extends MatcherBase {

    private List<?> mMatchers = null;

    /**
     * Creates a matcher with no matchers.
     */
    public MatchAllMatcher() {
    }

    /**
     * Creates a matcher of the given matchers.
     */
    public MatchAllMatcher(List<? extends Matcher> matchers) {
        mMatchers = matchers;
    }

    /**
     * Sets the matchers that must all match. Elements arrive untyped from the configuration and
     * are cast when matching.
     */
    public void setMatchers(List<?> matchers) {
        mMatchers = matchers;
    }

    @Override
    protected boolean doMatch(Context context) {
        if (mMatchers != null) {
            for (Object matcher : mMatchers) {
                if (!((Matcher) matcher).match(context)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "MatchAllMatcher" + mMatchers;
    }
}
