package com.braberix.http;

import braberix.shaded.com.braberix.common.type.LinkedMultiValueMap;
import braberix.shaded.com.braberix.common.type.MultiValueMap;
import braberix.shaded.com.braberix.common.type.NamedValuesAccessor;
import braberix.shaded.com.braberix.common.type.NamedValuesAccessorMapAdapter;
import braberix.shaded.io.netty.handler.codec.http.QueryStringDecoder;
import braberix.shaded.io.netty.handler.codec.http.cookie.Cookie;
import braberix.shaded.io.netty.handler.codec.http.cookie.ServerCookieDecoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request: method, request target, version, headers in the order received, and body.
 * The parts of the request target (scheme, user info, host, port, path, query, fragment) are
 * read from it by a tolerant parser; for an origin-form target the host and port come from the
 * <code>Host</code> header. Setters return this request.
 */
public class HttpRequest {

    /** Header Netty adds to HTTP/2 requests to carry the <code>:scheme</code> pseudo-header. */
    private static final String HTTP2_SCHEME_HEADER = "x-http2-scheme";

    private String mMethod = null;
    private String mUri = null;
    private String mHttpVersion = "HTTP/1.1";
    private final List<Map.Entry<String, String>> mHeaders = new ArrayList<>();
    private byte[] mBody = null;

    /**
     * Sets the method.
     */
    public HttpRequest method(String method) {
        mMethod = method;
        return this;
    }

    /**
     * Returns the method, e.g. <code>GET</code>.
     */
    public String method() {
        return mMethod;
    }

    /**
     * Sets the request target as received.
     */
    public HttpRequest uri(String uri) {
        mUri = uri;
        return this;
    }

    /**
     * Returns the request target as received (path and query, or an absolute URI).
     */
    public String uri() {
        return mUri;
    }

    /**
     * Sets the HTTP version.
     */
    public HttpRequest httpVersion(String httpVersion) {
        mHttpVersion = httpVersion;
        return this;
    }

    /**
     * Returns the HTTP version, by default <code>HTTP/1.1</code>.
     */
    public String httpVersion() {
        return mHttpVersion;
    }

    /**
     * Appends a header; repeated names are kept.
     */
    public HttpRequest header(String name, String value) {
        mHeaders.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
        return this;
    }

    /**
     * Returns the first value of the named header, name compared ignoring case, or null.
     */
    public String header(String name) {
        for (Map.Entry<String, String> header : mHeaders) {
            if (header.getKey().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    /**
     * Returns all values of the named header, name compared ignoring case.
     */
    private List<String> headerValues(String name) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> header : mHeaders) {
            if (header.getKey().equalsIgnoreCase(name)) {
                values.add(header.getValue());
            }
        }
        return values;
    }

    /**
     * Returns the headers in the order added, with the names as given.
     */
    public List<Map.Entry<String, String>> headers() {
        return Collections.unmodifiableList(mHeaders);
    }

    /**
     * Sets the body; null means no body.
     */
    public HttpRequest body(byte[] body) {
        mBody = body;
        return this;
    }

    /**
     * Returns the body, or null.
     */
    public byte[] body() {
        return mBody;
    }

    /**
     * Returns the supported charset named by the <code>charset</code> parameter of the
     * <code>Content-Type</code> header, or null.
     */
    private String bodyCharset() {
        String contentType = header(Http1Header.CONTENT_TYPE.toString());
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase("charset")) {
                String charset = part.substring(eq + 1).trim().replace("\"", "").replace("'", "");
                try {
                    return Charset.isSupported(charset) ? charset : null;
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the body decoded by its charset, UTF-8 by default, or null if there is no body.
     */
    public String bodyAsString() {
        if (mBody == null) {
            return null;
        }
        String charset = bodyCharset();
        return new String(mBody, (charset != null) ? Charset.forName(charset) : StandardCharsets.UTF_8);
    }

    /**
     * Returns the scheme of an absolute request target, else the scheme an HTTP/2 request
     * carries, else null.
     */
    public String uriScheme() {
        int schemeEnd = schemeEnd();
        return (schemeEnd > 0) ? mUri.substring(0, schemeEnd) : header(HTTP2_SCHEME_HEADER);
    }

    /**
     * Returns the user info of an absolute request target, or null.
     */
    public String uriUserInfo() {
        String authority = authority();
        if (authority == null) {
            return null;
        }
        int at = authority.lastIndexOf('@');
        return (at >= 0) ? authority.substring(0, at) : null;
    }

    /**
     * Returns the host of the request target, or of the <code>Host</code> header, or null.
     */
    public String uriHost() {
        String hostPort = hostPort();
        if (hostPort == null) {
            return null;
        }
        int colon = portColon(hostPort);
        return (colon >= 0) ? hostPort.substring(0, colon) : hostPort;
    }

    /**
     * Returns the port of the request target, or of the <code>Host</code> header; null when it
     * is absent or not a number.
     */
    public Integer uriPort() {
        String hostPort = hostPort();
        int colon = (hostPort != null) ? portColon(hostPort) : -1;
        if (colon < 0) {
            return null;
        }
        try {
            return Integer.valueOf(hostPort.substring(colon + 1).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns the path of the request target, without query and fragment; <code>/</code> for an
     * absolute target without a path.
     */
    public String uriPath() {
        if (mUri == null) {
            return null;
        }
        int schemeEnd = schemeEnd();
        int start = 0;
        if (schemeEnd > 0) {
            start = endOfPart(mUri, schemeEnd + 3, "/?#");
        }
        String path = mUri.substring(start, endOfPart(mUri, start, "?#"));
        return (schemeEnd > 0 && path.isEmpty()) ? "/" : path;
    }

    /**
     * Returns the raw query of the request target, or null.
     */
    private String uriQuery() {
        if (mUri == null) {
            return null;
        }
        int hash = mUri.indexOf('#');
        String target = (hash >= 0) ? mUri.substring(0, hash) : mUri;
        int question = target.indexOf('?');
        return (question >= 0) ? target.substring(question + 1) : null;
    }

    /**
     * Returns the fragment of the request target, or null.
     */
    public String uriFragment() {
        int hash = (mUri != null) ? mUri.indexOf('#') : -1;
        return (hash >= 0) ? mUri.substring(hash + 1) : null;
    }

    /**
     * Returns the decoded query parameters; a parameter without a value has no values.
     */
    public NamedValuesAccessor<String> queryParameters() {
        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        String query = uriQuery();
        if (query != null) {
            for (Map.Entry<String, List<String>> entry : new QueryStringDecoder(query, false).parameters().entrySet()) {
                map.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
        return new NamedValuesAccessorMapAdapter<>(map);
    }

    /**
     * Returns the value of the first cookie of the given name in the <code>Cookie</code> headers,
     * or null.
     */
    public String cookie(String name) {
        for (String value : headerValues(Http1Header.COOKIE.toString())) {
            for (Cookie cookie : ServerCookieDecoder.LAX.decodeAll(value)) {
                if (cookie.name().equals(name)) {
                    return cookie.value();
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the "://" after the scheme of an absolute request target, else -1.
     */
    private int schemeEnd() {
        if (mUri == null) {
            return -1;
        }
        int sep = mUri.indexOf("://");
        if (sep <= 0 || !Character.isLetter(mUri.charAt(0))) {
            return -1;
        }
        for (int i = 1; i < sep; i++) {
            char c = mUri.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
                return -1;
            }
        }
        return sep;
    }

    /**
     * Returns the authority of an absolute request target, or null.
     */
    private String authority() {
        int schemeEnd = schemeEnd();
        if (schemeEnd <= 0) {
            return null;
        }
        int start = schemeEnd + 3;
        return mUri.substring(start, endOfPart(mUri, start, "/?#"));
    }

    /**
     * Returns the host and port of the request target, or the <code>Host</code> header.
     */
    private String hostPort() {
        String authority = authority();
        if (authority == null) {
            return header(Http1Header.HOST.toString());
        }
        return authority.substring(authority.lastIndexOf('@') + 1);
    }

    /**
     * Returns the index of the colon before the port, keeping a bracketed IPv6 address whole, or
     * -1.
     */
    private static int portColon(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        return (colon > hostPort.lastIndexOf(']')) ? colon : -1;
    }

    /**
     * Returns the index of the first of the given characters at or after start, or the length.
     */
    private static int endOfPart(String text, int start, String stopChars) {
        for (int i = start; i < text.length(); i++) {
            if (stopChars.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        return text.length();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append(mMethod).append(' ').append(mUri).append(' ').append(mHttpVersion).append("\r\n");
        for (Map.Entry<String, String> header : mHeaders) {
            text.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        return text.toString();
    }
}
