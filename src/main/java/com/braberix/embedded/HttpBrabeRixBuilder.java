package com.braberix.embedded;

/**
 * Builds an {@link HttpBrabeRix}, an HTTP API simulator run in this JVM.
 */
public class HttpBrabeRixBuilder extends BrabeRixBuilder<HttpBrabeRix> {

    public HttpBrabeRixBuilder() { }


    /**
     * Returns a new simulator of the host, port and TLS setting given so far; it is not started.
     */
    @Override
    public HttpBrabeRix instance() {
        return new HttpBrabeRix(mHost, mPort, mTlsConfig);
    }
}
