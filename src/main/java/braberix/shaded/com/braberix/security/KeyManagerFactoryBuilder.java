package braberix.shaded.com.braberix.security;

import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.common.type.BuilderException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;

/**
 * Builds a {@link KeyManagerFactory} from the key store a {@link KeyStoreConfig} describes.
 */
public class KeyManagerFactoryBuilder implements Builder<KeyManagerFactory> {

    private static final Class<?> CLASS = KeyManagerFactoryBuilder.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final KeyStoreConfig mKeyStoreConfig;

    public KeyManagerFactoryBuilder(KeyStoreConfig keyStoreConfig) {
        final String METHOD_NAME = CLASS_NAME + ".KeyManagerFactoryBuilder(KeyStoreConfig)";
        if (keyStoreConfig == null) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "null KeyStoreConfig argument");
        }
        mKeyStoreConfig = keyStoreConfig;
    }

    /**
     * Loads the key store file (a path relative to the working directory) and initializes a key
     * manager factory of the default algorithm with it. The platform's default key store type
     * reads both JKS and PKCS12 files.
     *
     * @throws BuilderException if the key store cannot be loaded or its key cannot be recovered
     */
    @Override
    public KeyManagerFactory build() throws BuilderException {
        final String METHOD_NAME = CLASS_NAME + ".build()";
        String fileSpec = mKeyStoreConfig.getKeyStoreFileSpec();
        try {
            String storePassword = mKeyStoreConfig.getKeyStorePassword();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(fileSpec)) {
                keyStore.load(in, (storePassword != null) ? storePassword.toCharArray() : null);
            }

            String keyPassword = mKeyStoreConfig.getKeyPassword();
            if (keyPassword == null) {
                keyPassword = (storePassword != null) ? storePassword : "";
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, keyPassword.toCharArray());
            return factory;
        }
        catch (Exception e) {
            throw new BuilderException(METHOD_NAME + ": " + "failed to load the key store " + fileSpec + ": " + e, e);
        }
    }
}
