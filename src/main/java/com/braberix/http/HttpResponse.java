package com.braberix.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An HTTP response: status line, headers in their order (repeated names kept) and body.
 */
public class HttpResponse {

    private String mHttpVersion = "HTTP/1.1";
    private int mStatusCode = 0;
    private String mReasonPhrase = null;
    private final List<Map.Entry<String, String>> mHeaders = new ArrayList<>();
    private byte[] mBody = null;

    public HttpResponse() {
    }

    public HttpResponse httpVersion(String httpVersion) {
        mHttpVersion = httpVersion;
        return this;
    }

    public HttpResponse statusCode(int statusCode) {
        mStatusCode = statusCode;
        return this;
    }

    public int statusCode() {
        return mStatusCode;
    }

    public HttpResponse reasonPhrase(String reasonPhrase) {
        mReasonPhrase = reasonPhrase;
        return this;
    }

    /**
     * Appends a header.
     */
    public HttpResponse header(String name, String value) {
        mHeaders.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
        return this;
    }

    public HttpResponse body(byte[] body) {
        mBody = body;
        return this;
    }

    /**
     * Writes the raw response: status line, headers, an empty line (all ending in CRLF) and the
     * body, then flushes.
     */
    public void writeTo(OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append(mHttpVersion).append(' ').append(mStatusCode).append(' ').append(mReasonPhrase).append("\r\n");
        for (Map.Entry<String, String> header : mHeaders) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(mBody);
        out.flush();
    }

    /**
     * Returns the raw response with the body decoded as UTF-8.
     */
    @Override
    public String toString() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        }
        catch (IOException e) {
            // Not thrown by a ByteArrayOutputStream
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
