package braberix.shaded.com.braberix.config.generator;

/**
 * Turns a source of type S into a simulation configuration of type C.
 */
public interface ConfigGenerator<S,C>
{
	/**
	 * @param source The source used to generate a simulation configuration.
	 * @return A simulation configuration
	 */
	C generateConfig( S source );
}
