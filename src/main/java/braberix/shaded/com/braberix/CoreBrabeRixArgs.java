package braberix.shaded.com.braberix;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.launcher.CliLauncherArg;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * The command-line arguments of the API Simulator.
 * <p>
 * <b>NOTE:</b> This code supports Package BrabeRix.
 */
public final class CoreBrabeRixArgs {

    private static final Class<?> CLASS = CoreBrabeRixArgs.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * The file that marks the built-in config folder on the classpath.
     */
    private static final String BUILT_IN_CONFIG_MARKER = "braberix-config/simulator-config.xml";

    public static final CliLauncherArg SimletsArg = new CliLauncherArg("s", true, String.class,
            "Folder of the simulation's simlets (required to start)");

    /**
     * The built-in config folder is always the first config level: the value is that folder
     * alone, or that folder followed by the given comma-separated folders.
     */
    public static final CliLauncherArg ConfigsArg = new CliLauncherArg("c", true, String.class,
            "Comma-separated config folders, applied after the built-in configuration") {
        @Override
        protected Object adjustValue(Object value) {
            String builtInDir = locateBuiltInConfigDir();
            if (builtInDir == null) {
                return value;
            }
            return (value == null) ? builtInDir : builtInDir + "," + value;
        }
    };

    public static final CliLauncherArg SimHostArg = new CliLauncherArg("h", true, String.class,
            "Host/IP the simulator listens on");

    public static final CliLauncherArg SimPortArg = new CliLauncherArg("p", true, Integer.class,
            "Port the simulator listens on");

    public static final CliLauncherArg DefaultSimletArg = new CliLauncherArg("default_simlet", true, String.class,
            "Simlet that answers requests no simlet matches (empty: none)");

    public static final CliLauncherArg DefaultCharsetArg = new CliLauncherArg("charset", true, String.class,
            "Java name of the charset of HTTP content");

    public static final CliLauncherArg KeyStoreArg = new CliLauncherArg("key_store", true, String.class,
            "Java key store file holding the TLS key and certificate");

    public static final CliLauncherArg KeyStorePasswordArg = new CliLauncherArg("key_store_password", true,
            String.class, "Password of the key store");

    public static final CliLauncherArg KeyPasswordArg = new CliLauncherArg("key_password", true, String.class,
            "Password of the TLS key in the key store");

    public static final CliLauncherArg SelfSignedCertFqdnArg = new CliLauncherArg("self_signed_cert_fqdn", true,
            String.class, "FQDN of a self-signed TLS certificate to generate");

    public static final CliLauncherArg CertificateArg = new CliLauncherArg("certificate", true, String.class,
            "PEM file of the TLS certificate");

    public static final CliLauncherArg PrivateKeyArg = new CliLauncherArg("private_key", true, String.class,
            "PEM file of the TLS private key");

    public static final CliLauncherArg ConfigPrimingArg = new CliLauncherArg("prime_configs", true, String.class,
            "'false' or 'no' to load simlet configs on first use instead of at start");

    public static final CliLauncherArg AdminHostArg = new CliLauncherArg("admin_host", true, String.class,
            "Host/IP of the admin server");

    public static final CliLauncherArg AdminPortArg = new CliLauncherArg("admin_port", true, Integer.class,
            "Port of the admin server");

    public static final CliLauncherArg AdminKeyArg = new CliLauncherArg("admin_key", true, String.class,
            "Key that authorizes a stop request");

    public static final CliLauncherArg StopArg = new CliLauncherArg("stop", false, Boolean.class,
            "Stops a running API Simulator through its admin server");

    /**
     * This class has only static members.
     */
    private CoreBrabeRixArgs() {
    }

    /**
     * Gets all the arguments, in the order of the usage text.
     *
     * @return the arguments.
     */
    static CliLauncherArg[] all() {
        return new CliLauncherArg[] {SimletsArg, ConfigsArg, SimHostArg, SimPortArg, DefaultSimletArg,
                DefaultCharsetArg, KeyStoreArg, KeyStorePasswordArg, KeyPasswordArg, SelfSignedCertFqdnArg,
                CertificateArg, PrivateKeyArg, ConfigPrimingArg, AdminHostArg, AdminPortArg, AdminKeyArg,
                StopArg};
    }

    /**
     * Locates the built-in config folder on the classpath: a file path for an exploded classpath,
     * or a <code>jar:</code> URL for a folder inside a jar.
     *
     * @return the built-in config folder, or null if it is not on the classpath.
     */
    private static String locateBuiltInConfigDir() {
        final String methodName = CLASS_NAME + ".locateBuiltInConfigDir()";
        URL url = ClassLoader.getSystemResource(BUILT_IN_CONFIG_MARKER);
        if (url == null) {
            url = CLASS.getClassLoader().getResource(BUILT_IN_CONFIG_MARKER);
        }
        if (url == null) {
            LOGGER.error(methodName + ": " + BUILT_IN_CONFIG_MARKER + " not found on the classpath");
            return null;
        }
        if ("file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI()).getParent();
            } catch (URISyntaxException e) {
                LOGGER.error(methodName + ": " + "invalid location " + url + ": " + e);
                return null;
            }
        }
        String spec = url.toString();
        return spec.substring(0, spec.lastIndexOf('/'));
    }
}
