/*
 * Picks one TLS source from application configuration and eagerly builds a Netty server SslContext
 * from it, which build() then hands back. The constructor checks four settings in fixed order:
 * braberix.tls.key_store, braberix.tls.self_signed_cert.fqdn, braberix.tls.certificate and
 * braberix.tls.default.key_store. The first one present selects JksBackedTlsHandlerFactory,
 * RuntimeSelfSignedCertTlsHandlerFactory, PemCertTlsHandlerFactory or, again,
 * JksBackedTlsHandlerFactory. Settings after the chosen one are not read.
 */
package braberix.shaded.com.braberix.netty.tls;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.config.SimPropsConfig;
import braberix.shaded.com.braberix.security.KeyManagerFactoryBuilder;
import braberix.shaded.com.braberix.security.KeyStoreConfig;
import braberix.shaded.com.braberix.security.PemCertAndKeyConfig;
import braberix.shaded.io.netty.handler.ssl.SslContext;

public class NettySslContextBuilder implements Builder<SslContext> {

    private static final Class<?> CLASS = NettySslContextBuilder.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    /**
     * Fixed once in the constructor; null when none of the four selecting settings is present.
     */
    private final SslContext mSslContext;

    public NettySslContextBuilder(AppConfigFactory appConfigFactory) {
        final String MTHD_NAME = "NettySslContextBuilder(AppConfigFactory)";
        final String PREFIX = CLASS_NAME + "." + MTHD_NAME;

        if (appConfigFactory == null) {
            throw new IllegalArgumentException(PREFIX + ": " + "AppConfigFactory argument is null");
        }

        // Every setting is read from this one AppConfig through SimPropsConfig.getValue with a
        // null default, so an absent key yields null and steers the branch choice.
        AppConfig appConfig = appConfigFactory.getAppConfig();

        TlsHandlerFactorySupport tlsHandlerFactory = null;

        // If there's a JKS key store file then that's the preferred option.
        String keyStoreFile = SimPropsConfig.getValue(appConfig, "braberix.tls.key_store", null);
        // Only a non-null value matters here. For example, with both braberix.tls.key_store and
        // braberix.tls.certificate set, the JKS branch wins and the PEM files are never opened.
        if (keyStoreFile != null) {
            // The creds are also needed if the keyStoreFile is set.
            String ksPassword = SimPropsConfig.getValue(appConfig, "braberix.tls.key_store.password", null);
            String keyPassword = SimPropsConfig.getValue(appConfig, "braberix.tls.key_password", null);

            KeyStoreConfig keyStoreConfig = new KeyStoreConfig();
            keyStoreConfig.setKeyStoreFileSpec(keyStoreFile);
            keyStoreConfig.setKeyStorePassword(ksPassword);
            keyStoreConfig.setKeyPassword(keyPassword);
            KeyManagerFactoryBuilder kmfb = new KeyManagerFactoryBuilder(keyStoreConfig);

            // A BuilderException raised while loading the key store propagates out of this
            // constructor unchanged.
            tlsHandlerFactory = new JksBackedTlsHandlerFactory(kmfb);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(PREFIX + ": " + "created JKS-backed TLS context factory");
            }
        }
        else {
            // Else, if there's an FQDN then configure a runtime self-signed cert.
            // A self-signed cert is preferred over a PEM cert.
            String selfSignedCertFqdn = SimPropsConfig.getValue(appConfig, "braberix.tls.self_signed_cert.fqdn", null);

            if (selfSignedCertFqdn != null) {
                tlsHandlerFactory = new RuntimeSelfSignedCertTlsHandlerFactory(selfSignedCertFqdn);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(PREFIX + ": " + "created runtime self-signed cert TLS context factory");
                }
            }
            else {
                String certFile = SimPropsConfig.getValue(appConfig, "braberix.tls.certificate", null);

                if (certFile != null) {
                    // The private key is also needed if the certificate is set.
                    String privateKeyFile = SimPropsConfig.getValue(appConfig, "braberix.tls.private_key", null);
                    // The same braberix.tls.key_password key used by the JKS branch also supplies
                    // the PEM private key password.
                    String keyPassword = SimPropsConfig.getValue(appConfig, "braberix.tls.key_password", null);

                    PemCertAndKeyConfig pemCertAndKeyConfig = new PemCertAndKeyConfig();
                    pemCertAndKeyConfig.setCertFileSpec(certFile);
                    pemCertAndKeyConfig.setKeyFileSpec(privateKeyFile);
                    pemCertAndKeyConfig.setKeyPassword(keyPassword);

                    tlsHandlerFactory = new PemCertTlsHandlerFactory(pemCertAndKeyConfig);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(PREFIX + ": " + "created PEM cert TLS context factory");
                    }
                }
                else {

                    // Consulted only when none of the three higher-priority settings is present,
                    // and it reads its own default.* password keys rather than the primary ones.
                    String defaultKsFile = SimPropsConfig.getValue(appConfig, "braberix.tls.default.key_store", null);

                    if (defaultKsFile != null) {
                        // The creds are also needed if the keyStoreFile is set.
                        String ksPassword = SimPropsConfig.getValue(appConfig, "braberix.tls.default.key_store.password", null);
                        String keyPassword = SimPropsConfig.getValue(appConfig, "braberix.tls.default.key_password", null);

                        KeyStoreConfig keyStoreConfig = new KeyStoreConfig();
                        keyStoreConfig.setKeyStoreFileSpec(defaultKsFile);
                        keyStoreConfig.setKeyStorePassword(ksPassword);
                        keyStoreConfig.setKeyPassword(keyPassword);
                        KeyManagerFactoryBuilder kmfb = new KeyManagerFactoryBuilder(keyStoreConfig);

                        tlsHandlerFactory = new JksBackedTlsHandlerFactory(kmfb);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(PREFIX + ": " + "falling back on the default JKS-based TLS context factory");
                        }
                    }
                }
            }
        }

        // The context is already built inside the chosen factory's constructor, so configuration
        // errors surface here at construction, not at build().
        mSslContext = (tlsHandlerFactory != null) ? tlsHandlerFactory.getSslContext() : null;
    }

    @Override
    public SslContext build() throws BuilderException {
        // Returns the same instance on every call, or null when no TLS setting was found.
        return mSslContext;
    }
}
