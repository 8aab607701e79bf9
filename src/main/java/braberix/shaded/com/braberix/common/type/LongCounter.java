package braberix.shaded.com.braberix.common.type;

/**
 * Abstraction to a long counter.
 *
 */
public interface LongCounter {

   /**
    * Increments the counter by one.
    */
   void increment();

   /**
    * Decrements the counter by one.
    */
   void decrement();

   /**
    * Returns the value of this counter.
    */
   long value();

}
