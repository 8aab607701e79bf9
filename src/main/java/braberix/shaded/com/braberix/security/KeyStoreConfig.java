package braberix.shaded.com.braberix.security;

/**
 * Where a key store is and how it is opened.
 */
public class KeyStoreConfig {

    private String mKeyStoreFileSpec = null;
    private String mKeyStorePassword = null;
    private String mKeyPassword = null;

    public String getKeyStoreFileSpec() {
        return mKeyStoreFileSpec;
    }

    public void setKeyStoreFileSpec(String keyStoreFileSpec) {
        mKeyStoreFileSpec = keyStoreFileSpec;
    }

    public String getKeyStorePassword() {
        return mKeyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        mKeyStorePassword = keyStorePassword;
    }

    /**
     * Gets the password of the key; null means the key store password.
     */
    public String getKeyPassword() {
        return mKeyPassword;
    }

    public void setKeyPassword(String keyPassword) {
        mKeyPassword = keyPassword;
    }
}
