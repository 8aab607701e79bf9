/*
 * Builds a simulation context around a Netty request and checks that the method, version and URI
 * path pattern matchers accept or reject it, using one pattern matcher whose value and case
 * setting change between calls.
 */
package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.simulation.SimulationContext;
import org.junit.jupiter.api.Test;

import static braberix.shaded.com.braberix.http.parms.HttpParameterBaseTest.contextOf;
import static braberix.shaded.com.braberix.http.parms.HttpParameterBaseTest.request;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Matches the method, version and URI path pattern matchers against a Netty request, as the simulation context
 * holds it.
 */
class HttpRequestMatchersTest {

    @Test
    void methodAndVersionMatchers() {
        SimulationContext ctx = contextOf(request("GET", "/", null));
        // Surrounding spaces and letter case in the method name do not stop the match.
        assertTrue(new HttpMethodMatcher(" get ").match(ctx));
        assertFalse(new HttpMethodMatcher("POST").match(ctx));
        assertTrue(new HttpVersionMatcher("http/1.1").match(ctx));
    }

    @Test
    void uriPathPatternMatcherMatchesTheWholePathWithTheCaseSetting() {
        // The upper-case API tests the case setting, and the slash in the query tests that only
        // the path is matched.
        SimulationContext ctx = contextOf(request("GET", "/API/v1/orders/42?x=/y", null));
        HttpUriPathPatternMatcher pattern = new HttpUriPathPatternMatcher();
        pattern.setValue("/api/v1/orders/{orderId}");
        // Fails while matching is case-sensitive, since the path has /API.
        assertFalse(pattern.match(ctx));
        pattern.setCaseSensitiveMatch(false);
        assertTrue(pattern.match(ctx));
        pattern.setValue("/api/v1/orders");
        // A prefix alone fails because the pattern must cover the whole path.
        assertFalse(pattern.match(ctx));
        pattern.setValue("/api/**");
        assertTrue(pattern.match(ctx));
    }
}
