package braberix.shaded.com.braberix.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Command-line arguments built in code, for {@link CliLaunchableInit#init(String[])}.
 */
public class CliInitArgs {

    private final List<String> mArgs = new ArrayList<>();

    /**
     * Adds the argument with its value, e.g. <code>-p 6090</code>. A null value adds nothing.
     *
     * @param arg the argument.
     * @param value the value, written with <code>String.valueOf</code>.
     * @return this object.
     */
    public CliInitArgs add(CliLauncherArg arg, Object value) {
        if (value != null) {
            mArgs.add("-" + arg.getCliArgKey());
            mArgs.add(String.valueOf(value));
        }
        return this;
    }

    /**
     * Returns the arguments in the order they were added.
     *
     * @return the arguments.
     */
    public String[] toArray() {
        return mArgs.toArray(new String[0]);
    }
}
