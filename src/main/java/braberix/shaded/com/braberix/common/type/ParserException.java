/*
 * Unchecked exception that a Parser's parse() may throw; the constructors pass message and cause
 * straight to RuntimeException, so callers need not declare it.
 */
package braberix.shaded.com.braberix.common.type;

/**
 * Exception optionally thrown by a {@link Parser}.
 *
 */
public class ParserException extends RuntimeException {

   private static final long serialVersionUID = 7547467124786245705L;

   public ParserException() {
      super();
   }

   public ParserException(String message) {
      super(message);
   }

   public ParserException(Throwable cause) {
      super(cause);
   }

   public ParserException(String message, Throwable cause) {
      super(message, cause);
   }

}
