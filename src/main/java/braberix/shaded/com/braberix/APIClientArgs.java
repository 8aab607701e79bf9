/*
 * Defines the API client's command-line switches as constants that register themselves, parses the
 * argument array with Apache Commons CLI, and turns each switch's raw text into a typed value.
 * Each constant builds its Option in its constructor and adds itself to a static registry keyed by
 * its CLI key. parseCommandLine builds an Options set from that registry, and callers then ask
 * each constant for its value from the returned CommandLine. Parse errors, and integer or long
 * values that fail to convert, print a message and the usage text, then end the JVM.
 */
package braberix.shaded.com.braberix;

import braberix.shaded.org.apache.commons.cli.CommandLine;
import braberix.shaded.org.apache.commons.cli.DefaultParser;
import braberix.shaded.org.apache.commons.cli.HelpFormatter;
import braberix.shaded.org.apache.commons.cli.Option;
import braberix.shaded.org.apache.commons.cli.Options;
import braberix.shaded.org.apache.commons.cli.ParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * CLI options for the API Client.
 * <p>
 * <b>NOTE:</b> This code supports Package BrabeRix.
 */
abstract class APIClientArgs {

    private static final String CLASS_NAME = APIClientArgs.class.getName();
    private static final String PROGRAM_NAME = APIClient.PROGRAM_NAME;

    /**
     * Must be declared above the argument constants: static fields initialize in source order, so
     * moving it below them would leave it null when their constructors call register. A second
     * constant with the same key would replace the first.
     */
    private static final Map<String, APIClientArgs> ARG_REGISTRY = new HashMap<>();
    private static void register(APIClientArgs key) {
        if (key != null) {
            String cliArgKey = key.mCliKey;
            ARG_REGISTRY.put(cliArgKey, key);
        }
    }

    /**
     * Stays null until parseCommandLine runs, and printUsageAndExit reads it, so usage output
     * relies on parsing having been attempted first.
     */
    private static Options mOptions = null;

    static void printUsageAndExit() {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp(PROGRAM_NAME, mOptions);
        System.exit(-1);
    }

    /**
     * Parses Command Line Arguments.
     *
     * @param cmdLineArgs the command line arguments (or switches).
     */
    static CommandLine parseCommandLine(String[] cmdLineArgs) {
        mOptions = getOptions();
        try {
            DefaultParser parser = new DefaultParser();
            // A missing required switch (-h, -p or -f) or an unknown one makes parse throw
            // ParseException, which is handled by the catch below.
            return parser.parse(mOptions, cmdLineArgs);
        }
        catch (ParseException e) {
            String errMsg = e.getMessage();
            System.err.println(errMsg);
            printUsageAndExit();
        }

        // Needed only to satisfy the compiler: System.exit inside printUsageAndExit does not
        // return, so callers get either a CommandLine or a terminated process.
        return null;
    }

    static Options getOptions() {
        Options options = new Options();

        // HashMap iteration order is unspecified, so options do not appear in the help text in
        // declaration order.
        for (APIClientArgs key : ARG_REGISTRY.values()) {
            options.addOption(key.getOption());
        }

        return options;
    }

    public static final APIClientArgs HostArg = new APIClientArgs("h") {
        @Override
        protected Option buildOption(Option.Builder optBuilder) {
            return optBuilder
                    .hasArg().numberOfArgs(1).required(true).type(String.class)
                    .desc("Host where the API runs")
                    .build();
        }
    };

    public static final APIClientArgs PortArg = new APIClientArgs("p") {
        @Override
        protected Option buildOption(Option.Builder optBuilder) {
            return optBuilder
                    .hasArg().numberOfArgs(1).required(true).type(Integer.class)
                    .desc("Port number at which the API runs")
                    .build();
        }
    };

    public static final APIClientArgs InputFileArg = new APIClientArgs("f") {
        @Override
        protected Option buildOption(Option.Builder optBuilder) {
            return optBuilder
                    .hasArg(true).numberOfArgs(1).required(true).type(String.class)
                    .desc("Fully qualified name of file containing the raw input to send to the API")
                    .build();
        }
    };

    public static final APIClientArgs VerboseArg = new APIClientArgs("v") {
        @Override
        protected Option buildOption(Option.Builder optBuilder) {
            return optBuilder
                    .hasArg(false).optionalArg(false).required(false).type(Boolean.class)
                    .desc("Enables verbose output, if argument is present")
                    .build();
        }
    };

    public static final APIClientArgs SslArg = new APIClientArgs("tls") {
        @Override
        protected Option buildOption(Option.Builder optBuilder) {
            return optBuilder
                    .hasArg(false).optionalArg(false).required(false).type(Boolean.class)
                    .desc("Enables TLS/SSL connection, if argument is present")
                    .build();
        }
    };

    private String mCliKey = null;
    private Option mOption = null;

    protected APIClientArgs(String cliKey) {
        final String METHOD_NAME = CLASS_NAME + ".BrabeRixArgs(String cliKey)";
        if (cliKey == null) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "null for CLI argument key");
        }

        this.mCliKey = cliKey;
        Option.Builder optBuilder = Option.builder(mCliKey);
        // Calls the anonymous subclass's buildOption from inside this constructor; this works
        // because every override here only chains builder calls and reads no subclass field.
        this.mOption = buildOption(optBuilder);
        register(this);
    }

    Option getOption() {
        return mOption;
    }

    <T> T getArgValue(CommandLine cmdLine) {
        // Convert the string value to the option's type, where necessary.
        String str = null;

        String cliArgKey = mOption.getOpt();
        // An absent switch leaves str null; a flag that is present and takes no argument, such as
        // -tls, is read as "true".
        if (cmdLine.hasOption(cliArgKey)) {
            if (mOption.hasArg()) {
                str = cmdLine.getOptionValue(cliArgKey);
            }
            else {
                str = "true";
            }
        }

        @SuppressWarnings("unchecked")
        Class<T> argType = (Class<T>)mOption.getType();

        // isAssignableFrom is true when the declared type is Boolean or a supertype of it; for
        // example, an absent -tls gives Boolean.valueOf(null), which is false, and a present one
        // gives true.
        if (argType.isAssignableFrom(Boolean.class)) {
            return (T)Boolean.valueOf(str);
        }
        else if (argType.isAssignableFrom(Integer.class)) {
            try {
                // For -p 8080 this yields 8080; a non-numeric value, or a null from an absent
                // switch, throws NumberFormatException and ends in the usage exit.
                return (T)Integer.valueOf(str);
            } catch (NumberFormatException e) {
                System.err.println("The value for the -" + cliArgKey + " argument must be an integer number");
                printUsageAndExit();
            }
        }
        else if (argType.isAssignableFrom(Long.class)) {
            try {
                return (T)Long.valueOf(str);
            } catch (NumberFormatException e) {
                System.err.println("The value for the -" + cliArgKey + " argument must be a long number");
                printUsageAndExit();
            }
        }
        // String-typed options come back unchanged, or as null when the switch is absent; the cast
        // is unchecked, so a caller that assigns the result to another type fails with
        // ClassCastException at its call site.
        return (T)str;
    }

    boolean hasOption(CommandLine cmdLine) {
        String cliArgKey = mOption.getOpt();
        return cmdLine.hasOption(cliArgKey);
    }

    protected abstract Option buildOption(Option.Builder optBuilder);
}
