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
    private AntPathMatcher mPathMatcher = new AntPathMatcher();

    /**
     * Sets the path pattern.
     */
    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Sets whether the match is case-sensitive.
     */
    public void setCaseSensitiveMatch(boolean caseSensitiveMatch) {
        // The matcher caches compiled patterns, so the case setting goes to a fresh one.
        AntPathMatcher pathMatcher = new AntPathMatcher();
        pathMatcher.setCaseSensitive(caseSensitiveMatch);
        mPathMatcher = pathMatcher;
    }

    @Override
    protected boolean doMatch(Context context) {
        HttpRequest request = HttpParameterBase.getHttpRequest(context);
        String path = (request != null) ? request.uriPath() : null;
        return path != null && mPathMatcher.match(mValue, path);
    }
}
