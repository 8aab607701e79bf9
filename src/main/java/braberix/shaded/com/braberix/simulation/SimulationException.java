package braberix.shaded.com.braberix.simulation;

/**
 * Thrown when a simulation step fails.
 */
public class SimulationException extends Exception
{
  private static final long serialVersionUID = 1L;

  public SimulationException(String message)
  {
    super(message);
  }

  public SimulationException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public SimulationException(Throwable cause)
  {
    super(cause);
  }
}
