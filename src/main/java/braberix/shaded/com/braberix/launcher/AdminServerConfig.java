package braberix.shaded.com.braberix.launcher;

/**
 * The settings of the admin server of a launchable: where it listens, the key that authorizes a
 * stop request, and whether the VM exits once the launchable is stopped.
 */
public class AdminServerConfig {

    private boolean mExitVmFlag = true;
    private String mHost = null;
    private int mPort = 0;
    private String mAuthKey = null;

    /**
     * Returns whether the VM exits once the launchable is stopped.
     *
     * @return true if the VM exits upon stop.
     */
    public boolean getExitVmFlag() {
        return mExitVmFlag;
    }

    /**
     * Sets whether the VM exits once the launchable is stopped.
     *
     * @param exitVm if true, the VM exits upon stop.
     */
    public void setExitVmFlag(boolean exitVm) {
        mExitVmFlag = exitVm;
    }

    /**
     * Gets the host/IP the admin server listens on.
     *
     * @return the admin server host/IP.
     */
    public String getHost() {
        return mHost;
    }

    /**
     * Sets the host/IP the admin server listens on.
     *
     * @param host the admin server host/IP.
     */
    public void setHost(String host) {
        mHost = host;
    }

    /**
     * Gets the port the admin server listens on.
     *
     * @return the admin server port.
     */
    public int getPort() {
        return mPort;
    }

    /**
     * Sets the port the admin server listens on.
     *
     * @param port the admin server port.
     */
    public void setPort(int port) {
        mPort = port;
    }

    /**
     * Gets the key a stop request must carry.
     *
     * @return the admin key.
     */
    public String getAuthKey() {
        return mAuthKey;
    }

    /**
     * Sets the key a stop request must carry.
     *
     * @param authKey the admin key.
     */
    public void setAuthKey(String authKey) {
        mAuthKey = authKey;
    }
}
