package braberix.shaded.com.braberix.security;

/**
 * Where a PEM certificate chain and its PKCS#8 private key are, and the key's password.
 */
public class PemCertAndKeyConfig {

    private String mCertFileSpec = null;
    private String mKeyFileSpec = null;
    private String mKeyPassword = null;

    public String getCertSpec() {
        return mCertFileSpec;
    }

    public void setCertFileSpec(String certFileSpec) {
        mCertFileSpec = certFileSpec;
    }

    public String getKeyFileSpec() {
        return mKeyFileSpec;
    }

    public void setKeyFileSpec(String keyFileSpec) {
        mKeyFileSpec = keyFileSpec;
    }

    /**
     * Gets the password of an encrypted key, or null for an unencrypted one.
     */
    public String getKeyPassword() {
        return mKeyPassword;
    }

    public void setKeyPassword(String keyPassword) {
        mKeyPassword = keyPassword;
    }
}
