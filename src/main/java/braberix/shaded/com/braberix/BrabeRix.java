/*
 * Entry point of the API simulator: main logs a banner and launches a BrabeRix built from the
 * command-line arguments. doInit parses those arguments through HttpBrabeRixInit and keeps the
 * resulting AppConfigFactory, which the base class later reads in getLaunchable and
 * initAdminServerConfig to build the simulator and its admin server configuration.
 */
package braberix.shaded.com.braberix;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.config.AppConfigFactory;
import braberix.shaded.com.braberix.launcher.Launchable;

/**
 * A Web/HTTP/REST API Simulator.
 * <p>
 * <b>NOTE:</b> This code supports Package BrabeRix.
 *
 */
public class BrabeRix extends BrabeRixBase {

    private static final Class<?> CLASS = BrabeRix.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);

    private static final String PROGRAM_NAME = CLASS.getSimpleName();
    private static final String LOGGING_NAME = "API Simulator";

    /**
     * Null until doInit runs; the base class dereferences getAppConfigFactory() without a null
     * check, so doInit must run before those calls.
     */
    private AppConfigFactory mAppConfigFactory = null;

    public BrabeRix(String[] args) {
        super(args);
    }

    @Override
    protected String getLoggingName() {
        return LOGGING_NAME;
    }

    @Override
    protected Launchable.Command doInit(String[] args) {
        HttpBrabeRixInit launchableInit = new HttpBrabeRixInit(PROGRAM_NAME);
        Launchable.Command cmd = launchableInit.init(args);

        // Save app configuration.
        mAppConfigFactory = launchableInit.getAppConfigFactory();
        return cmd;
    }

    @Override
    public AppConfigFactory getAppConfigFactory() {
        return mAppConfigFactory;
    }

    /**
     * The API Simulator main() method where execution begins.
     *
     * @param args command-line arguments provided when starting the API Simulator.
     */
    public static void main(String[] args) {
        // Checking isInfoEnabled first skips all three info calls when that level is off.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("+--------------------------+");
            LOGGER.info("| A P I  S i m u l a t o r |");
            LOGGER.info("+--------------------------+");
        }

        new BrabeRix(args).launch();
    }
}
