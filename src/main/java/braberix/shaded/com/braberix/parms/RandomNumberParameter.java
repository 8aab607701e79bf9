package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.tdm.NumberGenerator;

/**
 * Parameter whose value is a random Long within the generator's range, both ends included.
 */
public class RandomNumberParameter extends ParameterBase {

    /** Generator of the values; it is not thread safe, so it is only called under this lock. */
    private final NumberGenerator mGenerator;

    /**
     * Creates a parameter whose values come from the specified generator.
     * @param generator the number generator
     */
    public RandomNumberParameter(NumberGenerator generator) {
        mGenerator = generator;
    }

    @Override
    protected synchronized Object doGetValue(Context context) {
        return mGenerator.generateValue();
    }
}
