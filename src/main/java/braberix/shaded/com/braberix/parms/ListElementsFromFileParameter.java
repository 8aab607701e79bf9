package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.tdm.ListElementsSelector;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Parameter whose value comes from the lines of a file: either all the lines, or the lines picked
 * at random from them on each evaluation. Lines are trimmed and empty lines are skipped.
 */
public class ListElementsFromFileParameter extends ParameterBase {

    /** Parameter whose value is the file's content (text or bytes). */
    private final Parameter mFileParameter;
    /** How many lines to pick; null means all the lines, in file order. */
    private final Integer mNumToPick;

    /**
     * Creates a parameter whose value is the list of all the lines of the file.
     * @param fileParameter the parameter that reads the file
     */
    public ListElementsFromFileParameter(Parameter fileParameter) {
        mFileParameter = fileParameter;
        mNumToPick = null;
    }

    /**
     * Creates a parameter whose value is <code>numToPick</code> lines of the file, picked at
     * random: one line when it is 1, otherwise a list of lines in pick order.
     * @param fileParameter the parameter that reads the file
     * @param numToPick the number of lines to pick
     */
    public ListElementsFromFileParameter(Parameter fileParameter, int numToPick) {
        mFileParameter = fileParameter;
        mNumToPick = numToPick;
    }

    @Override
    protected Object doGetValue(Context context) {
        Object content = mFileParameter.getValue(context);
        if (content == null) {
            return null;
        }
        String text = (content instanceof byte[])
            ? new String((byte[]) content, StandardCharsets.UTF_8) : content.toString();

        List<Object> lines = new ArrayList<>();
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        if (mNumToPick == null) {
            return lines;
        }
        // The file may change between evaluations, so the selector is built from this read.
        return new ListElementsSelector(lines, mNumToPick).generateValue();
    }
}
