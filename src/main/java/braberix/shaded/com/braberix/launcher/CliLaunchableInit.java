package braberix.shaded.com.braberix.launcher;

import braberix.shaded.org.apache.commons.cli.ParseException;

/**
 * Initializes a launcher from its command-line arguments: parses them, selects the command to
 * carry out and hands it to {@link #postInit(Launchable.Command)}.
 */
public abstract class CliLaunchableInit {

    private final CliLauncherArgs mCliArgs;

    protected CliLaunchableInit(CliLauncherArgs cliArgs) {
        mCliArgs = cliArgs;
    }

    /**
     * Parses the command-line arguments and selects the command: {@link Launchable.Command#STOP}
     * if the {@link #getStopArg() stop argument} is present, {@link Launchable.Command#START}
     * otherwise. On a parse error, prints the error and the usage text and exits the VM.
     *
     * @param args the command-line arguments.
     * @return the command to carry out.
     */
    public Launchable.Command init(String[] args) {
        try {
            mCliArgs.parse(args);
        } catch (ParseException e) {
            System.err.println(e.getMessage());
            printUsageAndExit();
        }

        Launchable.Command cmd = mCliArgs.hasOption(getStopArg())
                ? Launchable.Command.STOP : Launchable.Command.START;
        postInit(cmd);
        return cmd;
    }

    /**
     * Completes the initialization for the selected command.
     *
     * @param cmd the command to carry out.
     */
    protected abstract void postInit(Launchable.Command cmd);

    /**
     * Gets the argument that selects the stop command.
     *
     * @return the stop argument.
     */
    protected abstract CliLauncherArg getStopArg();

    /**
     * Gets the command-line arguments.
     *
     * @return the command-line arguments.
     */
    protected CliLauncherArgs getArgs() {
        return mCliArgs;
    }

    /**
     * Prints the usage text and exits the VM with status -1.
     */
    protected void printUsageAndExit() {
        mCliArgs.printUsage();
        System.exit(-1);
    }
}
