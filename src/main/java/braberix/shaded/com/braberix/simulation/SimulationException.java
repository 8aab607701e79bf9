package braberix.shaded.com.braberix.simulation;

/**
 * Thrown when a simulation step fails.
 */
public class SimulationException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception with the given message.
   */
  public SimulationException(String message)
  {
    super(message);
  }

  /**
   * Creates an exception with the given message and cause.
   */
  public SimulationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
