package braberix.shaded.com.braberix;

import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.config.SimPropsConfig;
import braberix.shaded.com.braberix.launcher.AbstractLaunchable;
import braberix.shaded.com.braberix.launcher.AdminServerConfig;
import braberix.shaded.com.braberix.launcher.Launchable;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * The base API Simulator.
 * <p>
 * <b>NOTE:</b> This code supports Package BrabeRix.
 */
public abstract class BrabeRixBase extends AbstractLaunchable {

    // Default Admin Server host.
    private static final String DFLT_ADMIN_HOST = "127.0.0.1";
    // Default Admin Server port.
    private static final int DFLT_ADMIN_PORT = 6190;

    // Default Admin Server auth key.
    private static final String DFLT_ADMIN_KEY = "braberix";


    private String mHost = "localhost";
    private int mPort = 6090;
    private int mAdminPort = DFLT_ADMIN_PORT;
    private String mAdminSecret = null;
    private boolean mExitVmUponStop = true;

    protected BrabeRixBase(String[] args) {
        super(args);
    }

    /**
     * Gets the API Simulator's listening host/IP.
     * @return the API Simulator's listening host/IP.
     */
    public String getHost() {
        return mHost;
    }

    /**
     * Gets the API Simulator's listening port.
     * @return the API Simulator's listening port.
     */
    public int getPort() {
        return mPort;
    }

    /**
     * Gets the API Simulator's Admin Server listening port.
     * @return the API Simulator's Admin Server listening port.
     */
    public int getAdminPort() {
        return mAdminPort;
    }

    /**
     * Gets the API Simulator's Admin Server Secret Key.
     * @return the API Simulator's Admin Server Secret Key.
     */
    public String getAdminSecret() {
        return mAdminSecret;
    }

    /**
     * Returns whether the VM should exit upon stop.
     *
     * @return true if the VM should exit upon stop.
     */
    public boolean getExitVmUponStop() { return this.mExitVmUponStop; }

    /**
     * Sets whether the VM should exit when the Server stops.
     *
     * @param exitOnStop if true, the VM should exit when the Server stops.
     */
    public void setExitVmUponStop(boolean exitOnStop) {
        this.mExitVmUponStop = exitOnStop;
    }

    // Loads SimulatorConfig implementations via the service loader.
    private static final ServiceLoader<SimulatorConfig> SIMULATOR_CONFIG_LOADER =
            ServiceLoader.load(SimulatorConfig.class);

    private SimulatorConfig lookupSimulatorConfig() {
        // Returns null if no SimulatorConfig implementation is found in the
        // classpath at runtime.

        SimulatorConfig simulatorConfig = null;

        // Only the first SimulatorConfig provider is used; with several on the classpath, the
        // first one follows class loader resource order. The loader is static, so its providers
        // are shared by all instances.
        Iterator<SimulatorConfig> configIter = SIMULATOR_CONFIG_LOADER.iterator();
        if (configIter.hasNext()) {
            simulatorConfig = configIter.next();
        }

        return simulatorConfig;
    }


    /* -------------------------------------------------------------------------
     * Subclass hooks
     * -------------------------------------------------------------------------
     */


    @Override
    protected abstract String getLoggingName();

    @Override
    protected abstract Launchable.Command doInit(String[] args);

    public abstract AppConfigFactory getAppConfigFactory();


    @Override
    protected Launchable getLaunchable() {
        // Requires getAppConfigFactory to be non-null, i.e. doInit must have run before this.
        final AppConfig appConfig = getAppConfigFactory().getAppConfig();

        // Get a suitably configured Simulator Server.
        return lookupSimulatorConfig().getSimulatorServer(appConfig);
    }

    @Override
    protected AdminServerConfig initAdminServerConfig() {
        final AppConfig appConfig = getAppConfigFactory().getAppConfig();
        AdminServerConfig adminServerConfig = new AdminServerConfig();
        // Copies the flag as it is now; a later setExitVmUponStop call does not change this
        // config.
        adminServerConfig.setExitVmFlag(getExitVmUponStop());
        String host = SimPropsConfig.getValue(
                appConfig, "braberix.admin.host", DFLT_ADMIN_HOST);
        adminServerConfig.setHost(host);

        // Read with an int default. processAdminArgs stores the CLI admin port as an Integer,
        // unlike braberix.port, which is stored as a string.
        int port = SimPropsConfig.getValue(
                appConfig, "braberix.admin.port", DFLT_ADMIN_PORT);
        adminServerConfig.setPort(port);

        // Without braberix.admin.key set, the built-in default key applies.
        String key = SimPropsConfig.getValue(
                appConfig, "braberix.admin.key", DFLT_ADMIN_KEY);
        adminServerConfig.setAuthKey(key);

        return adminServerConfig;
    }

}
