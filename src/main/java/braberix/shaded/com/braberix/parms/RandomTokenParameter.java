package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.tdm.txt.TokenGenerator;

/**
 * Parameter whose value is a random String token that fits the generator's pattern.
 */
public class RandomTokenParameter extends ParameterBase {

    /** Generator of the tokens; it is thread safe. */
    private final TokenGenerator mGenerator;

    /**
     * Creates a parameter whose values come from the specified generator.
     * @param generator the token generator
     */
    public RandomTokenParameter(TokenGenerator generator) {
        mGenerator = generator;
    }

    @Override
    protected Object doGetValue(Context context) {
        return mGenerator.generateValue();
    }
}
