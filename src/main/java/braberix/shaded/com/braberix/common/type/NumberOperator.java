/*
 * Narrows UnaryFunction so a number operation returns the type it takes.
 */
package braberix.shaded.com.braberix.common.type;

public interface NumberOperator<T extends Number> extends UnaryFunction<T, T> {

   T apply(T operand);

}
