package com.braberix.embedded.tls;

import braberix.shaded.com.braberix.CoreBrabeRixArgs;
import braberix.shaded.com.braberix.launcher.CliInitArgs;
import braberix.shaded.com.braberix.security.PemCertAndKeyConfig;

/**
 * TLS with a PEM certificate chain and its unencrypted PKCS#8 private key.
 */
public class TlsPemCertificate extends PemCertAndKeyConfig implements TlsCliConfig {

    /**
     * Constructor.
     *
     * @param certificateFile the PEM file of the certificate chain.
     * @param privateKeyFile the PEM file of the private key.
     */
    public TlsPemCertificate(String certificateFile, String privateKeyFile) {
        setCertFileSpec(certificateFile);
        setKeyFileSpec(privateKeyFile);
    }

    @Override
    public void addTo(CliInitArgs args) {
        args.add(CoreBrabeRixArgs.CertificateArg, getCertSpec())
                .add(CoreBrabeRixArgs.PrivateKeyArg, getKeyFileSpec())
                .add(CoreBrabeRixArgs.KeyPasswordArg, getKeyPassword());
    }
}
