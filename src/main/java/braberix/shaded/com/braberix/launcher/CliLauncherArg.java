package braberix.shaded.com.braberix.launcher;

import braberix.shaded.org.apache.commons.cli.Option;

/**
 * One command-line argument of a launcher: its key (without the leading dash), whether it takes a
 * value, the type of that value (<code>String</code>, <code>Integer</code>, or
 * <code>Boolean</code> for a flag) and its description in the usage text.
 */
public class CliLauncherArg {

    private final String mCliArgKey;
    private final boolean mHasValue;
    private final Class<?> mType;
    private final String mDescription;

    /**
     * Constructor.
     *
     * @param cliArgKey the key without the leading dash, e.g. "s".
     * @param hasValue true if the argument takes a value, false for a flag.
     * @param type the type of the value returned by {@link CliLauncherArgs#getValue(CliLauncherArg)}.
     * @param description the description shown in the usage text.
     */
    public CliLauncherArg(String cliArgKey, boolean hasValue, Class<?> type, String description) {
        mCliArgKey = cliArgKey;
        mHasValue = hasValue;
        mType = type;
        mDescription = description;
    }

    /**
     * Gets the key of this argument, without the leading dash.
     *
     * @return the argument key.
     */
    public String getCliArgKey() {
        return mCliArgKey;
    }

    /**
     * Gets the type of the value of this argument.
     *
     * @return the value type.
     */
    public Class<?> getType() {
        return mType;
    }

    /**
     * Returns whether this argument takes a value.
     *
     * @return true if the argument takes a value, false for a flag.
     */
    public boolean hasValue() {
        return mHasValue;
    }

    /**
     * Adjusts the parsed value before it is returned to the caller. Returns the value unchanged;
     * an argument with a default or a derived value overrides this.
     *
     * @param value the parsed value, or null if the argument is absent.
     * @return the value to return to the caller.
     */
    protected Object adjustValue(Object value) {
        return value;
    }

    /**
     * Builds the commons-cli option of this argument. Every option is optional for the parser;
     * a launcher checks the arguments its command requires.
     *
     * @return the option.
     */
    Option toOption() {
        return Option.builder(mCliArgKey).hasArg(mHasValue).argName("value")
                .required(false).desc(mDescription).build();
    }
}
