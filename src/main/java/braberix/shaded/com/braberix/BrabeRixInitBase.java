/*
 * Applies the simulator's command-line arguments to the application configuration once the
 * launcher has parsed them. postInit first builds the AppConfigFactory from the simlets and
 * configs arguments, then copies host, port, default simlet, charset and TLS settings into the
 * root config as properties, and finally copies the admin host, port and key. Start commands also
 * require a simlets argument and may prime config data; stop commands build the factory but skip
 * the simulation overrides. The factory is kept in a field for getAppConfigFactory.
 */
package braberix.shaded.com.braberix;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.config.AppConfig;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.config.AppConfigInitializer;
import braberix.shaded.com.braberix.config.SimPropsConfig;
import braberix.shaded.com.braberix.launcher.CliLaunchableInit;
import braberix.shaded.com.braberix.launcher.CliLauncherArg;
import braberix.shaded.com.braberix.launcher.CliLauncherArgs;
import braberix.shaded.com.braberix.launcher.Launchable;

/**
 * Initializes the API Simulator.
 * <p>
 * <b>NOTE:</b> This code supports Package BrabeRix.
 *
 */
public class BrabeRixInitBase extends CliLaunchableInit {

    private static final Class<?> CLASS = BrabeRixInitBase.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Null until processStartArgs runs; processAdminArgs and callers of getAppConfigFactory depend
     * on it being set.
     */
    private AppConfigFactory mAppConfigFactory = null;

    public BrabeRixInitBase(CliLauncherArgs cliArgs) {
        super(cliArgs);
    }

    public AppConfigFactory getAppConfigFactory() {
        return mAppConfigFactory;
    }


    /* -------------------------------------------------------------------------
     * Subclass hook(s).
     * -------------------------------------------------------------------------
     */

    /**
     * Processes the start and admin args after initialization.
     *
     * @param cmd the command to perform.
     */
    @Override
    protected final void postInit(Launchable.Command cmd) {
        // Order matters: processStartArgs creates mAppConfigFactory, which processAdminArgs
        // dereferences, so swapping the two calls would throw NullPointerException.
        processStartArgs(cmd);
        processAdminArgs();
    }


    /* -------------------------------------------------------------------------
     * Returns the CLI arg that should specify a stop command.
     * -------------------------------------------------------------------------
     */

    @Override
    protected CliLauncherArg getStopArg() {
        return CoreBrabeRixArgs.StopArg;
    }


    /* -------------------------------------------------------------------------
     * Process CLI args.
     * -------------------------------------------------------------------------
     */

    protected void processStartArgs(Launchable.Command cmd) {
        final CliLauncherArgs cliArgs = getArgs();

        String simletsArg = (String) cliArgs.getValue(CoreBrabeRixArgs.SimletsArg);

        // Only START enforces the simlets argument; STOP skips this check.
        if (Launchable.Command.START == cmd) {
            validateSimletsArg(simletsArg);
        }

        String configsArg = (String) cliArgs.getValue(CoreBrabeRixArgs.ConfigsArg);
        AppConfigInitializer appConfigInit = new AppConfigInitializer();
        mAppConfigFactory = appConfigInit.init(simletsArg, configsArg);
        // STOP returns only after the factory exists, so processAdminArgs still has a root config
        // to write the admin host, port and key into.
        if (Launchable.Command.STOP == cmd) {
            return;
        }

        // Get the root app configuration.
        AppConfig appConfig = mAppConfigFactory.getRootAppConfig();

        // Override built-in Simlet-specific parameters with any values
        // specified as CLI arguments, if provided.

        String str = (String) cliArgs.getValue(CoreBrabeRixArgs.SimHostArg);
        // Blank or whitespace-only host values are ignored, so the configured host is kept.
        if ((str != null) && (str.trim().length() > 0)) {
            SimPropsConfig.setValue(appConfig, "braberix.host", str);
        }

        Integer num = (Integer) cliArgs.getValue(CoreBrabeRixArgs.SimPortArg);
        if (num != null ) {
            // The port is stored as a string, so 8080 becomes "8080", while the admin port further
            // down is stored as an Integer.
            SimPropsConfig.setValue(appConfig, "braberix.port", num + "");
        }

        // Add or override any Simulation-specific properties set by CLI args,
        // if any.

        str = (String) cliArgs.getValue(CoreBrabeRixArgs.DefaultSimletArg);
        // Only null is skipped here, so an empty default simlet value still overrides the
        // configured one.
        if (str != null) {
            SimPropsConfig.setValue(appConfig, "simlet.default", str);
        }

        str = (String) cliArgs.getValue(CoreBrabeRixArgs.DefaultCharsetArg);
        if ((str != null) && (str.trim().length() > 0)) {
            SimPropsConfig.setValue(appConfig, "simlet.charset", str);
        }

        // Add TLS/SSL configuration.
        str = (String) cliArgs.getValue(CoreBrabeRixArgs.KeyStoreArg);
        // TLS values are copied whenever present, even when empty, unlike host and charset, which
        // reject blank values.
        if (str != null) {
            SimPropsConfig.setValue(appConfig, "braberix.tls.key_store", str);
        }

        str = (String) cliArgs.getValue(CoreBrabeRixArgs.KeyStorePasswordArg);
        if (str != null) {
            SimPropsConfig.setValue(appConfig, "braberix.tls.key_store.password", str);
        }

        str = (String) cliArgs.getValue(CoreBrabeRixArgs.KeyPasswordArg);
        if (str != null) {
            SimPropsConfig.setValue(appConfig, "braberix.tls.key_password", str);
        }

        str = (String) cliArgs.getValue(CoreBrabeRixArgs.SelfSignedCertFqdnArg);
        if (str != null) {
            SimPropsConfig.setValue(appConfig, "braberix.tls.self_signed_cert.fqdn", str);
        }

        str = (String) cliArgs.getValue(CoreBrabeRixArgs.CertificateArg);
        if (str != null) {
            SimPropsConfig.setValue(appConfig, "braberix.tls.certificate", str);
        }

        str = (String) cliArgs.getValue(CoreBrabeRixArgs.PrivateKeyArg);
        if (str != null) {
            SimPropsConfig.setValue(appConfig, "braberix.tls.private_key", str);
        }

        if (Launchable.Command.START == cmd) {
            // Config priming is on unless disabled by the CLI argument.
            boolean primeConfigs = true;
            str = (String) cliArgs.getValue(CoreBrabeRixArgs.ConfigPrimingArg);
            // Note: String.equalsIgnoreCase() handles a null value.
            if ("false".equalsIgnoreCase(str) || "no".equalsIgnoreCase(str) ) {
                primeConfigs = false;
            }
            // This boolean property is recorded only for START commands.
            SimPropsConfig.setValue(appConfig, "braberix.configs.prime", primeConfigs);

            if (primeConfigs) {
                appConfigInit.primeConfigData();
            }
        }

        // Runs for every command except STOP, which has already returned.
        appConfigInit.debugConfigData();
    }


    protected void processAdminArgs() {
        CliLauncherArgs cliArgs = getArgs();
        AppConfig appConfig = mAppConfigFactory.getRootAppConfig();

        // Add admin host arg.
        String str = (String) cliArgs.getValue(CoreBrabeRixArgs.AdminHostArg);
        if ((str != null) && (str.trim().length() > 0)) {
            SimPropsConfig.setValue(appConfig, "braberix.admin.host", str);
        }

        // Add admin port arg.
        Integer num = (Integer) cliArgs.getValue(CoreBrabeRixArgs.AdminPortArg);
        if (num != null ) {
            // Stored as an Integer, which BrabeRixBase reads back with an int default of 6190 when
            // this property is absent.
            SimPropsConfig.setValue(appConfig, "braberix.admin.port", num);
        }

        // Add admin secret arg.
        str = (String) cliArgs.getValue(CoreBrabeRixArgs.AdminKeyArg);
        if ((str != null) && (str.trim().length() > 0)) {
            SimPropsConfig.setValue(appConfig, "braberix.admin.key", str);
        }
    }

    protected void validateSimletsArg(String simletsArg) {
        // Whitespace-only values count as missing: for example, "  " trims to length 0.
        if (simletsArg == null || simletsArg.trim().length() == 0) {
            String errMsg = CLASS_NAME + ".processSimletsArg(CliLauncherArgs)" + ": " +
                    "required argument '" +
                    CoreBrabeRixArgs.SimletsArg.getCliArgKey() +
                    "' is missing";
            LOGGER.error(errMsg);
            printUsageAndExit();
        }
    }
}
