/*
 * Unchecked exception that a Builder's build() may throw; the four constructors pass message and
 * cause straight to RuntimeException, so callers need not declare it.
 */
package braberix.shaded.com.braberix.common.type;

/**
 * Exception optionally thrown by a {@link Builder}.
 *
 */
public class BuilderException extends RuntimeException {

   private static final long serialVersionUID = 4586093371445398897L;

   public BuilderException() {
      super();
   }

   public BuilderException(String message) {
      super(message);
   }

   public BuilderException(Throwable cause) {
      super(cause);
   }

   public BuilderException(String message, Throwable cause) {
      super(message, cause);
   }

}
