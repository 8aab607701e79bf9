package braberix.shaded.com.braberix.config;

import braberix.shaded.com.apimastery.config.ConfigGroup;
import braberix.shaded.com.apimastery.config.FileConfigResource;

/**
 * A utility class that specifies and manages the "Sim Props" configuration group.
 *
 */
public class SimPropsConfig {
    // ----------------------------------------------------
    // Class vars / methods
    // ----------------------------------------------------
    private static boolean clIsInitialized = false;

    /**
     * Reports whether init has run. getValue and setValue read CONFIG, which stays null until init
     * assigns it.
     */
    public static boolean isInitialized() {
        return clIsInitialized;
    }

    /**
     * Initializes configuration by telling the config loader where the root config files are located.
     *
     * @param rootPath The root config path.
     * @param ctlToFolderStrategy The strategy object that defines how config levels map to folders.
     */
    public static void init(String rootPath, ConfigLevelToFolderStrategy ctlToFolderStrategy) {
        // The loader is built from the given root path and level-to-folder strategy; the resource
        // it serves is the file named "sim" with extension "properties".
        PropertyConfigNodeLoader configNodeLoader = new PropertyConfigNodeLoader(rootPath, ctlToFolderStrategy);
        FileConfigResource configRes = new FileConfigResource(CONFIG_FILE_NAME, CONFIG_FILE_EXTENSION, false, configNodeLoader);
        // The empty braces create an anonymous subclass of ConfigGroup named by CONFIG_GROUP_NAME.
        CONFIG = new ConfigGroup(CONFIG_GROUP_NAME, configRes) {
        };
        // Set only after CONFIG is assigned, so if building the loader, resource or group throws,
        // the flag stays false.
        clIsInitialized = true;
    }

    /**
     * Returns dfltValue when the property has no value (null). The cast is unchecked, so a stored
     * value of another type is not detected here. For example, a String stored where the caller
     * passes an Integer default fails with ClassCastException only where the caller uses the
     * result as Integer.
     */
    public static <T> T getValue(AppConfig appConfig, String propName, T dfltValue){
        Object objVal = appConfig.getObject(CONFIG, propName);
        return objVal != null ? (T) objVal : dfltValue;
    }

    /**
     * Set the value for the specified property name.
     *
     * @param appConfig The app config used to set the property.
     * @param propName The property name.
     * @param pojo The value for the property (can be any POJO).
     */
    public static void setValue(AppConfig appConfig, String propName, Object pojo) {
        // Writes through the same CONFIG group that getValue reads, so init must have run first.
        appConfig.setValue(CONFIG, propName, pojo);
    }

    // ----------------------------------------------------
    // Instance vars / methods
    // ----------------------------------------------------

    /**
     * This class has only static methods.
     */
    private SimPropsConfig() {
        // empty
    }

    // ----------------------------------------------------
    // Class vars / methods
    // ----------------------------------------------------

    /**
     * The sim properties config file name.
     */
    private static final String CONFIG_FILE_NAME = "sim";

    /**
     * The config file extension.
     */
    private static final String CONFIG_FILE_EXTENSION = "properties";

    /**
     * Assigned only by init; null before that, and each init call replaces the previous group.
     */
    private static ConfigGroup CONFIG;

    /**
     * The name of this config.
     */
    public static final String CONFIG_GROUP_NAME = "SimProps";

    /**
     * Identifies the config factory id for the config manager(s) in this simulator instance.
     */
    public static final String PROP_APP_CONFIG_FACTORY_ID = "braberix.configfactory.id";

    /**
     * Identifies the simulator's listen host.
     */
    public static final String PROP_SIM_HOST = "braberix.host";

    /**
     * Identifies the simulator's listen port.
     */
    public static final String PROP_SIM_PORT = "braberix.port";

    /**
     * Identifies the simulator's Administration (health and management) listen host.
     */
    public static final String PROP_ADMIN_HOST = "braberix.admin.host";

    /**
     * Identifies the simulator's Administration (health and management) listen port.
     */
    public static final String PROP_ADMIN_PORT = "braberix.admin.port";

    /**
     * The admin key used to secure access to admin resources.
     */
    public static final String PROP_ADMIN_KEY = "braberix.admin.key";

    /**
     * The simlet that should be the default or fall through simlet.
     */
    public static final String PROP_SIMLET_DEFAULT = "simlet.default";

    /**
     * Identifies the Java name of the charset for encoding/decoding HTTP content.
     */
    public static final String PROP_SIMLET_CHARSET = "simlet.charset";

    /**
     * Identifies the simulator's root config path(s).
     */
    public static final String PROP_CONFIG_PATHS = "braberix.config.paths";

    /**
     * The root simlets config path.
     */
    public static final String PROP_SIMLETS_PATH = "braberix.simlets.path";

    /**
     * The root sim config path.
     */
    public static final String PROP_SIM_PATH = "braberix.sim.path";

    /**
     * Identifies the simulator's config hierarchy.
     */
    public static final String PROP_CONFIG_HIERARCHY = "braberix.config.hierarchy";

    // ----
    // TLS
    // ----

    /**
     * Identifies the "default" TLS key store, i.e., a key store containing a "default"
     * self-signed key pair.
     */
    public static final String PROP_TLS_DFLT_KEY_STORE = "braberix.tls.default.key_store";

    /**
     * Identifies the password for the "default" TLS key store, i.e., a key store containing
     * a "default" self-signed key pair.
     */
    public static final String PROP_TLS_DFLT_KEY_STORE_PASSWORD = "braberix.tls.default.key_store.password";

    /**
     * Identifies the password for the default self-signed key pair in the
     * {@link #PROP_TLS_DFLT_KEY_STORE default key store}.
     */
    public static final String PROP_TLS_DFLT_KEY_PASSWORD = "braberix.tls.default.key_password";

    /**
     * Identifies the Java key store file name for storing TLS server certificates.
     */
    public static final String PROP_TLS_KEY_STORE = "braberix.tls.key_store";

    /**
     * Identifies the password for the {@link #PROP_TLS_KEY_STORE}.
     */
    public static final String PROP_TLS_KEY_STORE_PASSWORD = "braberix.tls.key_store.password";

    /**
     * Identifies the password for the key being used.
     */
    public static final String PROP_TLS_KEY_PASSWORD = "braberix.tls.key_password";

    /**
     * Identifies the FQDN of a self-signed certificate.
     */
    public static final String PROP_TLS_SELF_SIGNED_CERT_FQDN = "braberix.tls.self_signed_cert.fqdn";

    /**
     * Identifies the certificate resource to use for TLS.
     */
    public static final String PROP_TLS_CERTIFICATE = "braberix.tls.certificate";

    /**
     * Identifies the private key resource to use for TLS.
     */
    public static final String PROP_TLS_PRIVATE_KEY = "braberix.tls.private_key";

    // ----

    /**
     * Identifies the proxy configs to use.
     */
    public static final String PROP_PROXY_CONFIGS = "braberix.proxy.configs";

    // ----
    // Absolute values for some config properties
    // ----


    /**
     * The <em>name</em> of the default simlet.
     */
    public static final String DEFAULT_SIMLET = "braberix-simlet-404";

    /**
     * The simlet used to support proxy CONNECT requests.
     */
    public static final String PROXY_CONNECT_SIMLET = "braberix-proxy-connect";

}
