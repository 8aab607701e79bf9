package braberix.shaded.com.braberix.launcher;

import braberix.shaded.org.apache.commons.cli.CommandLine;
import braberix.shaded.org.apache.commons.cli.DefaultParser;
import braberix.shaded.org.apache.commons.cli.HelpFormatter;
import braberix.shaded.org.apache.commons.cli.Options;
import braberix.shaded.org.apache.commons.cli.ParseException;

/**
 * The command-line arguments of one launcher program: the arguments it accepts and, once
 * {@link #parse(String[]) parsed}, their values.
 */
public class CliLauncherArgs {

    private final String mProgramName;
    private final CliLauncherArg[] mArgs;
    private final Options mOptions = new Options();
    private CommandLine mCmdLine = null;

    /**
     * Constructor.
     *
     * @param programName the program name shown in the usage text.
     * @param args the accepted arguments, in the order of the usage text.
     */
    public CliLauncherArgs(String programName, CliLauncherArg... args) {
        mProgramName = programName;
        mArgs = args;
        for (CliLauncherArg arg : args) {
            mOptions.addOption(arg.toOption());
        }
    }

    /**
     * Parses the command line and checks that every integer argument holds an integer number.
     *
     * @param args the command-line arguments.
     * @throws ParseException if the command line does not match the accepted arguments or an
     * integer argument holds something else.
     */
    public void parse(String[] args) throws ParseException {
        CommandLine cmdLine = new DefaultParser().parse(mOptions, args);
        for (CliLauncherArg arg : mArgs) {
            String str = cmdLine.getOptionValue(arg.getCliArgKey());
            if (arg.getType() == Integer.class && str != null) {
                try {
                    Integer.valueOf(str);
                } catch (NumberFormatException e) {
                    throw new ParseException("The value for the -" + arg.getCliArgKey()
                            + " argument must be an integer number");
                }
            }
        }
        mCmdLine = cmdLine;
    }

    /**
     * Returns whether the argument is present on the parsed command line.
     *
     * @param arg the argument.
     * @return true if the argument is present.
     */
    public boolean hasOption(CliLauncherArg arg) {
        return mCmdLine.hasOption(arg.getCliArgKey());
    }

    /**
     * Gets the value of the argument on the parsed command line, as adjusted by the argument: an
     * <code>Integer</code> for integer arguments, <code>Boolean.TRUE</code> for a present flag,
     * the text otherwise, and null for an absent argument without a default.
     *
     * @param arg the argument.
     * @return the value of the argument.
     */
    public Object getValue(CliLauncherArg arg) {
        Object value = null;
        if (hasOption(arg)) {
            String str = mCmdLine.getOptionValue(arg.getCliArgKey());
            if (!arg.hasValue()) {
                value = Boolean.TRUE;
            }
            else if (arg.getType() == Integer.class) {
                value = Integer.valueOf(str);
            }
            else {
                value = str;
            }
        }
        return arg.adjustValue(value);
    }

    /**
     * Prints the usage text of the program to standard output.
     */
    public void printUsage() {
        new HelpFormatter().printHelp(mProgramName, mOptions);
    }
}
