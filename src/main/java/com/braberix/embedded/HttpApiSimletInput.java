package com.braberix.embedded;

import braberix.shaded.com.braberix.http.dom.match.HttpHeaderMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpMethodMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriPathMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriQueryMatcher;

/**
 * The request matchers of an HTTP simlet; a request matches when every matcher does.
 */
public class HttpApiSimletInput extends ApiSimletInput {

    public HttpApiSimletInput() { }


    /**
     * Adds a matcher of the request method.
     *
     * @param rule the matching rule, e.g. <code>SuchThat.isEqualTo("GET")</code>.
     * @return this input.
     */
    public HttpApiSimletInput method(SuchThat rule) {
        addMatcher(new HttpMethodMatcher(), rule);
        return this;
    }


    /**
     * Adds a matcher of the request URI path.
     *
     * @param rule the matching rule.
     * @return this input.
     */
    public HttpApiSimletInput uriPath(SuchThat rule) {
        addMatcher(new HttpUriPathMatcher(), rule);
        return this;
    }


    /**
     * Adds a matcher of a request header.
     *
     * @param name the header name.
     * @param rule the matching rule, e.g. <code>SuchThat.exists()</code>.
     * @return this input.
     */
    public HttpApiSimletInput header(String name, SuchThat rule) {
        HttpHeaderMatcher matcher = new HttpHeaderMatcher();
        matcher.setHeaderName(name);
        addMatcher(matcher, rule);
        return this;
    }


    /**
     * Adds a matcher of a URI query parameter.
     *
     * @param name the query parameter name.
     * @param rule the matching rule, e.g. <code>SuchThat.isMissing()</code>.
     * @return this input.
     */
    public HttpApiSimletInput uriQueryParameter(String name, SuchThat rule) {
        HttpUriQueryMatcher matcher = new HttpUriQueryMatcher();
        matcher.setQueryParameterName(name);
        addMatcher(matcher, rule);
        return this;
    }
}
