package com.braberix.http;

/**
 * HTTP/1.x header names, each with its canonical spelling.
 */
public enum Http1Header {
    ACCEPT_ENCODING("Accept-Encoding"),
    CONNECTION("Connection"),
    CONTENT_ENCODING("Content-Encoding"),
    CONTENT_LENGTH("Content-Length"),
    CONTENT_TYPE("Content-Type"),
    COOKIE("Cookie"),
    DATE("Date"),
    HOST("Host"),
    SERVER("Server"),
    TRANSFER_ENCODING("Transfer-Encoding");

    private final String mName;

    Http1Header(String name) {
        mName = name;
    }

    /**
     * Returns the canonical name of this header.
     */
    @Override
    public String toString() {
        return mName;
    }
}
