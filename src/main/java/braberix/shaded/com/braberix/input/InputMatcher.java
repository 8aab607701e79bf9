package braberix.shaded.com.braberix.input;

import braberix.shaded.com.braberix.common.type.Ranked;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.match.MatchAllMatcher;
import braberix.shaded.com.braberix.match.Matcher;

import java.util.List;

/**
 * The input matcher of one simlet: yields the simlet's input id when every matcher of its list
 * matches, tried in list order. An empty list matches; an unset list never does. Simlets are
 * tried by descending rank.
 */
public class InputMatcher implements Ranked {

    private int mRank = DEFAULT_RANK;
    private List<Matcher> mMatcherList = null;
    private InputId mInputId = null;

    @Override
    public int getRank() {
        return mRank;
    }

    /**
     * Sets the rank; a higher rank is tried first.
     */
    public void setRank(int rank) {
        mRank = rank;
    }

    /**
     * Sets the matchers that must all match.
     */
    public void setMatcherList(List<Matcher> matcherList) {
        mMatcherList = matcherList;
    }

    /**
     * Sets the id yielded on a match.
     */
    public void setInputId(InputId inputId) {
        mInputId = inputId;
    }

    /**
     * Returns the input id if every matcher matches the context, else null.
     */
    public InputId match(Context context) {
        if (mMatcherList == null || mInputId == null) {
            return null;
        }
        return new MatchAllMatcher(mMatcherList).match(context) ? mInputId : null;
    }

    @Override
    public String toString() {
        return "InputMatcher={id:" + mInputId + ",rank:" + mRank + ",matchers:"
                + ((mMatcherList != null) ? mMatcherList.size() : 0) + "}";
    }
}
