/*
 * Identity function offered as one shared instance through getInstance(); apply returns its
 * argument unchanged, null included.
 */
package braberix.shaded.com.braberix.common.type;

/**
 * A no-op UnaryFunction that returns its input unchanged.
 *
 */
public class NoOpUnaryFunction implements UnaryFunction<Object, Object> {

   public static UnaryFunction<Object, Object> getInstance() {
      return INSTANCE;
   }

   private static final UnaryFunction<Object, Object> INSTANCE = new NoOpUnaryFunction();

   @Override
   public Object apply(Object input) {
      return input;
   }

}
