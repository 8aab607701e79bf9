package braberix.shaded.com.braberix.security;

/**
 * The domain name of a self-signed certificate generated at run time.
 */
public class SelfSignedCertConfig {

    private String mDomainName = null;

    public String getDomainName() {
        return mDomainName;
    }

    public void setDomainName(String domainName) {
        mDomainName = domainName;
    }
}
