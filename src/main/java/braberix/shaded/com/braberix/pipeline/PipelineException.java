/*
 * Unchecked exception that pipeline callbacks may throw from forEachStep. Because it extends
 * RuntimeException, callers need not declare or catch it.
 */
package braberix.shaded.com.braberix.pipeline;

public class PipelineException extends RuntimeException {
    private static final long serialVersionUID = -7745098452109687200L;

    public PipelineException() {
    }
    
    public PipelineException(Throwable cause) {
        super(cause);
    }
    
    public PipelineException(String message) {
        super(message);
    }
    
    public PipelineException(String message, Throwable cause) {
        super(message, cause);
    }
}
