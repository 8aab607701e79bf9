package com.braberix.embedded.tls;

import braberix.shaded.com.braberix.CoreBrabeRixArgs;
import braberix.shaded.com.braberix.launcher.CliInitArgs;
import braberix.shaded.com.braberix.security.SelfSignedCertConfig;

/**
 * TLS with a self-signed certificate generated when the simulator starts.
 */
public class TlsSelfSignedCertificate extends SelfSignedCertConfig implements TlsCliConfig {

    /**
     * Constructor.
     *
     * @param fqdn the domain name of the certificate.
     */
    public TlsSelfSignedCertificate(String fqdn) {
        setDomainName(fqdn);
    }

    @Override
    public void addTo(CliInitArgs args) {
        args.add(CoreBrabeRixArgs.SelfSignedCertFqdnArg, getDomainName());
    }
}
