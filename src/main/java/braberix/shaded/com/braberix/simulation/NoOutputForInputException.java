package braberix.shaded.com.braberix.simulation;

/**
 * Thrown when no simlet, or no response of the selected simlet, is configured for the input. The
 * network layer then forwards the request instead of simulating it.
 */
public class NoOutputForInputException extends SimulationException
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception with the given message.
   */
  public NoOutputForInputException(String message)
  {
    super(message);
  }
}
