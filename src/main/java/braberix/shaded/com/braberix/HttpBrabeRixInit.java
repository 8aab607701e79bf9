package braberix.shaded.com.braberix;

import braberix.shaded.com.braberix.launcher.CliLauncherArgs;

/**
 * Initializes the HTTP API Simulator from the command-line arguments of {@link CoreBrabeRixArgs}.
 * <p>
 * <b>NOTE:</b> This code supports Package BrabeRix.
 */
public class HttpBrabeRixInit extends BrabeRixInitBase {

    /**
     * Constructor.
     *
     * @param programName the program name shown in the usage text.
     */
    public HttpBrabeRixInit(String programName) {
        super(new CliLauncherArgs(programName, CoreBrabeRixArgs.all()));
    }
}
