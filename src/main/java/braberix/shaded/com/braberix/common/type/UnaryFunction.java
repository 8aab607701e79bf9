package braberix.shaded.com.braberix.common.type;

/**
 * Interface to a Function that can take an operand and return a value.
 *
 */
public interface UnaryFunction<T, A> {

   /**
    * Applies the function to the operand and returns its value.
    *
    * @param operand the operand the function processes.
    *
    * @return the value the function returns.
    */
   T apply(A operand);

}
