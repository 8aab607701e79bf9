/*
 * Mutable box for one value that stays null until set; any code holding the same reference can
 * read or replace it.
 */
package braberix.shaded.com.braberix.common.type;

/**
 * Simple class to wrap a value.
 *
 */
public class ValueHolder<V> {

   public ValueHolder() {
   }

   public ValueHolder(V value) {
      mValue = value;
   }

   public V value() {
      return mValue;
   }

   public void value(V value) {
      mValue = value;
   }

   private V mValue = null;

}
