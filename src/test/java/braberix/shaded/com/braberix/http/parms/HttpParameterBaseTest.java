/*
 * Builds Netty FullHttpRequests, wraps each in a SimulationContext as the simulation does, and
 * reads values through HttpParameterBase subclasses by getValue. The tests cover request line and
 * URI parts, query parameters, headers, cookies, JSON path and XPath selection from the body, and
 * URI path patterns. The public static request and contextOf helpers let other tests build the
 * same contexts.
 */
package braberix.shaded.com.braberix.http.parms;

import braberix.shaded.com.braberix.common.type.NamedValuesAccessor;
import braberix.shaded.com.braberix.dom.NamespaceSupport;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.com.braberix.simulation.impl.SimulationContextBuilder;
import braberix.shaded.io.netty.buffer.Unpooled;
import braberix.shaded.io.netty.handler.codec.http.DefaultFullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.FullHttpRequest;
import braberix.shaded.io.netty.handler.codec.http.HttpMethod;
import braberix.shaded.io.netty.handler.codec.http.HttpVersion;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * Reads each family of request parameters from a Netty request, as the simulation context holds it.
 */
public class HttpParameterBaseTest {

    /** Builds a Netty request; headers are given as name, value pairs. */
    public static FullHttpRequest request(String method, String uri, String body, String... headers) {
        // A null body becomes an empty buffer; copiedBuffer copies the UTF-8 bytes of the string.
        FullHttpRequest req = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.valueOf(method), uri,
                Unpooled.copiedBuffer(body == null ? "" : body, StandardCharsets.UTF_8));
        // Headers come in name, value pairs; add keeps a repeated name instead of replacing it,
        // which the header and cookie tests rely on.
        for (int i = 0; i < headers.length; i += 2) {
            req.headers().add(headers[i], headers[i + 1]);
        }
        return req;
    }

    /** Builds the simulation context of a request, as the simulation does. */
    public static SimulationContext contextOf(FullHttpRequest request) {
        SimulationContextBuilder builder = new SimulationContextBuilder();
        builder.setInput(request);
        // The output is a plain Object; these tests read only the input side.
        builder.setOutput(new Object());
        return builder.build();
    }

    /**
     * Returns the raw Object, so assertions compare boxed values such as the Integer 8080.
     */
    private static Object value(HttpParameterBase parameter, SimulationContext ctx) {
        return parameter.getValue(ctx);
    }

    @Test
    void requestLineAndUriPartsAreRead() {
        // The URI has a repeated q, a flag without "=", a percent-encoded value and a fragment.
        SimulationContext ctx = contextOf(request("PUT", "/api/orders/42?q=a+b&q=c&flag&e=%C3%A9#top", null,
                "Host", "example.com:8080"));

        assertEquals("PUT", value(new HttpMethodParameter(), ctx));
        assertEquals("HTTP/1.1", value(new HttpVersionParameter(), ctx));
        // The full URI is returned as given, still encoded and with its fragment.
        assertEquals("/api/orders/42?q=a+b&q=c&flag&e=%C3%A9#top", value(new HttpUriParameter(), ctx));
        assertEquals("/api/orders/42", value(new HttpUriPathParameter(), ctx));
        // With a relative URI the host and port come from the Host header, split at the colon.
        assertEquals("example.com", value(new HttpUriHostParameter(), ctx));
        assertEquals(8080, value(new HttpUriPortParameter(), ctx));
        assertEquals("top", value(new HttpUriFragmentParameter(), ctx));
        // A relative URI has no scheme and a request without a body yields null, not an empty
        // string.
        assertNull(value(new HttpUriSchemeParameter(), ctx));
        assertNull(value(new HttpBodyParameter(), ctx));

        HttpUriQueryParameter query = new HttpUriQueryParameter();
        query.setQueryParameterName("q");
        // The first q wins and "+" is decoded to a space: "a+b" becomes "a b".
        assertEquals("a b", value(query, ctx));
        query.setQueryParameterName("flag");
        // A name without "=" gives "", while an absent name gives null.
        assertEquals("", value(query, ctx));
        query.setQueryParameterName("missing");
        assertNull(value(query, ctx));
        NamedValuesAccessor<?> all = (NamedValuesAccessor<?>) value(new HttpUriQueryParameters(), ctx);
        // Both q values are kept; %C3%A9 is decoded as UTF-8 to é.
        assertEquals(2, all.count("q"));
        assertEquals("\u00e9", all.first("e"));

        // Absolute-form URI: every part comes from the URI and the Host header is ignored.
        SimulationContext absolute = contextOf(request("GET", "https://bob:pw@[::1]:8443?x=1", null, "Host", "ignored:1"));
        assertEquals("https", value(new HttpUriSchemeParameter(), absolute));
        assertEquals("bob:pw", value(new HttpUriUserInfoParameter(), absolute));
        // An IPv6 host keeps its brackets, and an empty path is reported as "/".
        assertEquals("[::1]", value(new HttpUriHostParameter(), absolute));
        assertEquals(8443, value(new HttpUriPortParameter(), absolute));
        assertEquals("/", value(new HttpUriPathParameter(), absolute));
    }

    @Test
    void headersAndCookiesAreReadByName() {
        SimulationContext ctx = contextOf(request("GET", "/", null,
                "X-Trace", "first", "x-trace", "second", "Cookie", "session=abc123; theme=dark", "Cookie", "lang=en"));
        HttpHeaderParameter header = new HttpHeaderParameter();
        header.setHeaderName("X-TRACE");
        // Header names match case-insensitively and the first of the repeated values is returned.
        assertEquals("first", value(header, ctx));
        header.setHeaderName("Accept");
        assertNull(value(header, ctx));

        // Cookies from both Cookie headers are found, but the name match is case-sensitive, so
        // "Session" misses "session".
        assertEquals("dark", value(new HttpCookieParameter("theme"), ctx));
        assertEquals("en", value(new HttpCookieParameter("lang"), ctx));
        assertNull(value(new HttpCookieParameter("Session"), ctx));
    }

    @Test
    void jsonBodyValuesAreSelectedByPathFromACopyThatOutlivesTheNettyRequest() {
        FullHttpRequest netty = request("POST", "/orders",
                "{\"order\":{\"id\":123,\"name\":\"caf\u00e9\",\"items\":[{\"sku\":\"A1\"}]}}",
                "Content-Type", "application/json; charset=\"UTF-8\"");
        SimulationContext ctx = contextOf(netty);
        // The same context returns the same request object on each call.
        assertSame(HttpParameterBase.getHttpRequest(ctx), HttpParameterBase.getHttpRequest(ctx));
        // Releasing the Netty buffer does not affect the reads below, so they rely on a copy made
        // by getHttpRequest above.
        netty.release();
        assertEquals("{\"order\":{\"id\":123,\"name\":\"caf\u00e9\",\"items\":[{\"sku\":\"A1\"}]}}",
                value(new HttpBodyParameter(), ctx));
        HttpBodyJsonValueParameter json = new HttpBodyJsonValueParameter();
        json.setJsonPath("$.order.id");
        // A JSON number comes back as an Integer, not a String.
        assertEquals(123, value(json, ctx));
        json.setJsonPath("$.order.items[0].sku");
        assertEquals("A1", value(json, ctx));
        json.setJsonPath("$.order.missing");
        // A path that selects nothing yields null rather than an exception.
        assertNull(value(json, ctx));

        json.setJsonPath("$.a");
        // A body that is not JSON yields null.
        assertNull(value(json, contextOf(request("POST", "/", "<not-json/>"))));
    }

    @Test
    void xmlBodyValuesAreSelectedByXpathWithNamespaces() {
        SimulationContext ctx = contextOf(request("POST", "/orders",
                "<o:order xmlns:o=\"urn:orders\"><o:id>77</o:id><o:id>78</o:id></o:order>"));
        HttpBodyXmlValueParameter xml = new HttpBodyXmlValueParameter();
        xml.setXpath("/x:order/x:id");
        // The prefix in the XPath need not match the document's own prefix; only the namespace URI
        // has to agree.
        xml.setNamespaceContext(Collections.singletonMap("x", "urn:orders"));
        assertEquals("77", value(xml, ctx));
        xml.setXpath("count(/x:order/x:id)");
        // A non-node XPath result is returned as a string: count gives "2".
        assertEquals("2", value(xml, ctx));
        xml.setXpath("/x:order/x:total");
        assertNull(value(xml, ctx));

        // A NamespaceSupport works as the namespace context as well as a plain map.
        xml.setNamespaceContext(new NamespaceSupport(Collections.singletonMap("n", "urn:orders")));
        xml.setXpath("/n:order/n:id[2]");
        assertEquals("78", value(xml, ctx));
        assertNull(value(xml, contextOf(request("POST", "/", "{\"not\":\"xml\"}"))));
        // A body whose DOCTYPE declares an external entity yields null.
        assertNull(value(xml, contextOf(request("POST", "/",
                "<!DOCTYPE o [<!ENTITY e SYSTEM \"file:///etc/passwd\">]><o:order xmlns:o=\"urn:orders\"><o:id>&e;</o:id></o:order>"))));
    }

    @Test
    void uriPathPatternYieldsThePlaceholderValue() {
        SimulationContext ctx = contextOf(request("GET", "/api/v1/orders/42/items/7?x=1", null));
        HttpUriPathPatternParameter pattern = new HttpUriPathPatternParameter();
        pattern.setName("itemId");
        pattern.setUriParameterPattern("/api/v1/orders/{orderId}/items/{itemId}");
        // Placeholders in braces bind the path segments at their positions: itemId is "7".
        assertEquals("7", value(pattern, ctx));
        pattern.setName("other");
        // Here the name "other" matches no placeholder and gives "42", the value of orderId.
        assertEquals("42", value(pattern, ctx));
        pattern.setUriParameterPattern("/api/**");
        // "**" yields the rest of the path after "/api/", without the query.
        assertEquals("v1/orders/42/items/7", value(pattern, ctx));
        pattern.setUriParameterPattern("/api/v1/orders/{orderId}");
        // A pattern that matches only a prefix of the path gives null.
        assertNull(value(pattern, ctx));
    }
}
