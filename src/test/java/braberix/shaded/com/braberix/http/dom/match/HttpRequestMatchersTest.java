package braberix.shaded.com.braberix.http.dom.match;

import braberix.shaded.com.braberix.match.Matcher;
import braberix.shaded.com.braberix.parms.match.ParameterBasedTextMatcher;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static braberix.shaded.com.braberix.http.parms.HttpParameterBaseTest.contextOf;
import static braberix.shaded.com.braberix.http.parms.HttpParameterBaseTest.request;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Matches each family of request matchers against a Netty request, as the simulation context holds it.
 */
class HttpRequestMatchersTest {

    private static <M extends ParameterBasedTextMatcher> M op(M matcher, String operation, String value, boolean negate) {
        matcher.setOperation(operation);
        matcher.setValue(value);
        matcher.setNegate(negate);
        return matcher;
    }

    @Test
    void requestLineAndUriMatchers() {
        SimulationContext ctx = contextOf(request("GET", "/api/v1/orders/42?verbose=true", null, "Host", "shop:8080"));
        assertTrue(new HttpMethodMatcher(" get ").match(ctx));
        assertFalse(new HttpMethodMatcher("POST").match(ctx));
        assertTrue(new HttpVersionMatcher("http/1.1").match(ctx));
        assertTrue(op(new HttpUriMatcher(), "contains", "?verbose", false).match(ctx));
        assertTrue(op(new HttpUriPathMatcher(), "startsWith", "/api/", false).match(ctx));
        assertFalse(op(new HttpUriPathMatcher(), "equals", "/api/v1/orders/42", true).match(ctx));
        assertTrue(op(new HttpUriHostMatcher(), "equals", "shop", false).match(ctx));
        assertTrue(op(new HttpUriPortMatcher(), "equals", "8080", false).match(ctx));
        assertTrue(op(new HttpUriSchemeMatcher(), "exists", null, true).match(ctx));
        assertTrue(op(new HttpUriFragmentMatcher(), "equals", null, false).match(ctx));
        assertFalse(op(new HttpUriUserInfoMatcher(), "exists", null, false).match(ctx));

        HttpUriQueryMatcher query = op(new HttpUriQueryMatcher(), "equalsIgnoreCase", "TRUE", false);
        query.setQueryParameterName("verbose");
        assertTrue(query.match(ctx));
        query.setQueryParameterName("quiet");
        assertFalse(query.match(ctx));
    }

    @Test
    void uriPathPatternMatcherMatchesTheWholePathWithTheCaseSetting() {
        SimulationContext ctx = contextOf(request("GET", "/API/v1/orders/42?x=/y", null));
        HttpUriPathPatternMatcher pattern = new HttpUriPathPatternMatcher();
        pattern.setValue("/api/v1/orders/{orderId}");
        assertFalse(pattern.match(ctx));
        pattern.setCaseSensitiveMatch(false);
        assertTrue(pattern.match(ctx));
        pattern.setValue("/api/v1/orders");
        assertFalse(pattern.match(ctx));
        pattern.setValue("/api/**");
        assertTrue(pattern.match(ctx));
    }

    @Test
    void headerAndCookieMatchers() {
        SimulationContext ctx = contextOf(request("GET", "/", null,
                "content-type", "application/json", "Cookie", "session=expired; theme=dark"));
        HttpHeaderMatcher header = op(new HttpHeaderMatcher(), "startsWith", "application/", false);
        header.setHeaderName("Content-Type");
        assertTrue(header.match(ctx));
        HttpHeaderMatcher missing = op(new HttpHeaderMatcher(), "exists", "", true);
        missing.setHeaderName("Authorization");
        assertTrue(missing.match(ctx));

        HttpCookieMatcher cookie = op(new HttpCookieMatcher(), "equals", "expired", true);
        cookie.setCookieName("session");
        assertFalse(cookie.match(ctx));
        cookie.setCookieName("theme");
        assertTrue(cookie.match(ctx));
    }

    @Test
    void bodyMatchers() {
        SimulationContext json = contextOf(request("POST", "/", "{\"order\":{\"id\":\"123\",\"qty\":2}}"));
        assertTrue(op(new HttpBodyMatcher(), "contains", "\"id\"", false).match(json));
        HttpBodyJsonValueMatcher jsonValue = op(new HttpBodyJsonValueMatcher(), "equals", "2", false);
        jsonValue.setJsonPath("$.order.qty");
        assertTrue(jsonValue.match(json));

        SimulationContext xml = contextOf(request("POST", "/", "<o:order xmlns:o=\"urn:orders\"><o:id>123</o:id></o:order>"));
        HttpBodyXmlValueMatcher xmlValue = op(new HttpBodyXmlValueMatcher(), "like", "[0-9]+", false);
        xmlValue.setXpath("/ns:order/ns:id");
        xmlValue.setNamespaceContext(Collections.singletonMap("ns", "urn:orders"));
        assertTrue(xmlValue.match(xml));
        assertFalse(xmlValue.match(json));
    }
}
