package braberix.shaded.com.braberix.disruption;

import java.io.IOException;

/**
 * Thrown through the output to stop producing a response on purpose, e.g. after a disruptor closed
 * the connection. It is not an error.
 */
public class StopProcessingException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with the given message.
     */
    public StopProcessingException(String message) {
        super(message);
    }

    /**
     * Creates an exception with the given message and cause.
     */
    public StopProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
