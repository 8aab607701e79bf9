package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.parms.HttpParameterBase;
import braberix.shaded.com.braberix.match.MatcherBase;
import braberix.shaded.org.springframework.util.AntPathMatcher;

import com.braberix.http.HttpRequest;

/**
 * Matches the whole path of the request URI against a pattern: <code>{name}</code> or
 * <code>*</code> stand for text within a segment, <code>**</code> for any segments and
 * <code>?</code> for one character. The match is case-sensitive unless set otherwise.
 */
public class HttpUriPathPatternMatcher extends MatcherBase {

    private String mValue = null;
    private boolean mCaseSensitiveMatch = true;
    private volatile AntPathMatcher mPathMatcher = null;

    /**
     * Returns the path pattern.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Sets the path pattern.
     */
    public void setValue(String value) {
        mValue = value;
        mPathMatcher = null;
    }

    /**
     * Returns true if the match is case-sensitive.
     */
    public boolean getCaseSensitiveMatch() {
        return mCaseSensitiveMatch;
    }

    /**
     * Sets whether the match is case-sensitive.
     */
    public void setCaseSensitiveMatch(boolean caseSensitiveMatch) {
        mCaseSensitiveMatch = caseSensitiveMatch;
        mPathMatcher = null;
    }

    @Override
    protected boolean doMatch(Context context) {
        HttpRequest request = HttpParameterBase.getHttpRequest(context);
        String path = (request != null) ? request.uriPath() : null;
        if (path == null || mValue == null) {
            return false;
        }
        // The case setting must precede the first match: the matcher caches compiled patterns.
        AntPathMatcher pathMatcher = mPathMatcher;
        if (pathMatcher == null) {
            pathMatcher = new AntPathMatcher();
            pathMatcher.setCaseSensitive(mCaseSensitiveMatch);
            mPathMatcher = pathMatcher;
        }
        return pathMatcher.match(mValue, path);
    }
}
