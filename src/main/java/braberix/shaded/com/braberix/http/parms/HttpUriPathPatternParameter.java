package braberix.shaded.com.braberix.http.parms;

import braberix.shaded.org.springframework.util.AntPathMatcher;

import com.braberix.http.HttpRequest;

import java.util.Map;

/**
 * A value taken from the request path by a pattern such as <code>/orders/{orderId}</code>: the
 * placeholder named like this parameter, else the first placeholder; for a pattern without
 * placeholders, the part of the path matched by its wildcards. Null when the path does not match.
 */
public class HttpUriPathPatternParameter extends HttpParameterBase {

    private final AntPathMatcher mPathMatcher = new AntPathMatcher();
    private String mUriParameterPattern = null;

    /**
     * Sets the path pattern.
     */
    public void setUriParameterPattern(String uriParameterPattern) {
        mUriParameterPattern = uriParameterPattern;
    }

    @Override
    protected Object extractValue(HttpRequest request) {
        String path = request.uriPath();
        if (path == null || !mPathMatcher.match(mUriParameterPattern, path)) {
            return null;
        }
        Map<String, String> variables = mPathMatcher.extractUriTemplateVariables(mUriParameterPattern, path);
        if (variables.isEmpty()) {
            return mPathMatcher.extractPathWithinPattern(mUriParameterPattern, path);
        }
        String value = variables.get(getName());
        return (value != null) ? value : variables.values().iterator().next();
    }
}
