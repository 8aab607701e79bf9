package com.braberix.embedded.tls;

import braberix.shaded.com.braberix.CoreBrabeRixArgs;
import braberix.shaded.com.braberix.launcher.CliInitArgs;
import braberix.shaded.com.braberix.security.KeyStoreConfig;

/**
 * TLS with the key and certificate of a Java key store file.
 */
public class TlsKeyStore extends KeyStoreConfig implements TlsCliConfig {

    /**
     * Constructor.
     *
     * @param keyStoreFile the key store file.
     * @param keyStorePassword the password of the key store.
     * @param keyPassword the password of the key; null means the key store password.
     */
    public TlsKeyStore(String keyStoreFile, String keyStorePassword, String keyPassword) {
        setKeyStoreFileSpec(keyStoreFile);
        setKeyStorePassword(keyStorePassword);
        setKeyPassword(keyPassword);
    }

    @Override
    public void addTo(CliInitArgs args) {
        args.add(CoreBrabeRixArgs.KeyStoreArg, getKeyStoreFileSpec())
                .add(CoreBrabeRixArgs.KeyStorePasswordArg, getKeyStorePassword())
                .add(CoreBrabeRixArgs.KeyPasswordArg, getKeyPassword());
    }
}
