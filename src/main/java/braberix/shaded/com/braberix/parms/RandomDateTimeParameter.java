package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.tdm.DateTimeGenerator;

/**
 * Parameter whose value is a random date and time, in epoch milliseconds (a Long), taken from a
 * date-time generator such as an absolute or a relative range.
 */
public class RandomDateTimeParameter extends ParameterBase {

    /** Generator of the values; it is not thread safe, so it is only called under this lock. */
    private final DateTimeGenerator mGenerator;

    /**
     * Creates a parameter whose values come from the specified generator.
     * @param generator the date-time generator
     */
    public RandomDateTimeParameter(DateTimeGenerator generator) {
        mGenerator = generator;
    }

    @Override
    protected synchronized Object doGetValue(Context context) {
        return mGenerator.generateValue();
    }
}
