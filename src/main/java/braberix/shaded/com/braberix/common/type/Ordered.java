package braberix.shaded.com.braberix.common.type;

/**
 * Interface to an object that returns an order value.
 * @see java.util.Comparator
 *
 */
public interface Ordered {

   /**
    * Returns an order value used by sorting algorithms to order elements based on that value.
    */
   int getOrder();
}
