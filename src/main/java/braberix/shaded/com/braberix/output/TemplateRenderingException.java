package braberix.shaded.com.braberix.output;

/**
 * Thrown when an output cannot be rendered. It is unchecked: rendering runs on the render executor,
 * which reports it as a failed rendering.
 */
public class TemplateRenderingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with the given message.
     */
    public TemplateRenderingException(String message) {
        super(message);
    }

    /**
     * Creates an exception with the given message and cause.
     */
    public TemplateRenderingException(String message, Throwable cause) {
        super(message, cause);
    }
}
