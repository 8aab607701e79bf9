package braberix.shaded.com.braberix.input;

import braberix.shaded.com.braberix.config.AppConfig;

/**
 * Supplies the input matcher that chooses a simlet for an input.
 */
public interface InputMatcherConfig {

    /**
     * Returns the input matcher of the given configuration.
     */
    InputMatcher getInputMatcher(AppConfig config);
}
