/*
 * Fluent builder that holds host, port and TLS settings, which a subclass turns into a BrabeRix
 * through instance().
 */
package com.braberix.embedded;

import com.braberix.embedded.tls.TlsCliConfig;
import com.braberix.embedded.tls.TlsKeyStore;
import com.braberix.embedded.tls.TlsPemCertificate;
import com.braberix.embedded.tls.TlsSelfSignedCertificate;

public abstract class BrabeRixBuilder<S extends BrabeRix> {

    protected String mHost = "localhost";

    protected int mPort = 6090;

    /**
     * Null means no TLS. Each with overload replaces the previous setting, so the last call wins.
     */
    protected TlsCliConfig mTlsConfig = null;


    protected BrabeRixBuilder() { }


    public BrabeRixBuilder<S> onHost(String host) {
        if (host != null) mHost = host;
        return this;
    }


    public BrabeRixBuilder<S> onPort(int port) {
        // Zero or negative ports are ignored and the default 6090 or an earlier value is kept; no
        // upper bound is checked.
        if (port > 0) mPort = port;
        return this;
    }


    public BrabeRixBuilder<S> with(TlsKeyStore tlsConfig) {
        mTlsConfig = tlsConfig;
        return this;
    }


    public BrabeRixBuilder<S> with(TlsPemCertificate tlsConfig) {
        mTlsConfig = tlsConfig;
        return this;
    }


    public BrabeRixBuilder<S> with(TlsSelfSignedCertificate tlsConfig) {
        mTlsConfig = tlsConfig;
        return this;
    }


    public abstract S instance();
}
