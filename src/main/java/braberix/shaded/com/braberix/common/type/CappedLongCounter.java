package braberix.shaded.com.braberix.common.type;

/**
 * A LongCounter implementation whose <code>value</code> stops at <code>Long.MAX_VALUE</code>
 * when incremented and at <code>0</code> when decremented.
 *
 */
public class CappedLongCounter implements LongCounter {

   // Constructor(s)

   public CappedLongCounter() {
      this(0L);
   }

   /**
    * Private, so every counter starts at zero through the public constructor.
    */
   private CappedLongCounter(long initValue) {
      mCounter = initValue;
   }

   // Public method(s)

   @Override
   public long value() { return mCounter; }

   @Override
   public void increment() {
      synchronized (mMutex) {
         // Saturates at Long.MAX_VALUE rather than wrapping around to Long.MIN_VALUE.
         if (mCounter != Long.MAX_VALUE) mCounter++;
      }
   }

   @Override
   public void decrement() {
      synchronized (mMutex) {
         // Stops at zero; decrementing at zero leaves the value unchanged.
         if (mCounter > 0L) mCounter--;
      }
   }

   // Private data
   // Volatile, so value() sees the latest update made under the mutex.
   private volatile long mCounter = 0L;
   private final Object mMutex = new Object();

}
