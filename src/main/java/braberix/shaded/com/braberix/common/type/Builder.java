package braberix.shaded.com.braberix.common.type;

/**
 * Represents a builder that can create objects of some type.
 *
 */
public interface Builder<T> {

   /**
    * Creates an object of some type that it knows how to create.
    *
    * @throws BuilderException if an error occurs building an object of some type.
    */
   T build() throws BuilderException;
}
