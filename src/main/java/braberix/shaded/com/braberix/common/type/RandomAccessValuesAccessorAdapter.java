package braberix.shaded.com.braberix.common.type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RandomAccessValuesAccessorAdapter<V> implements RandomAccessValuesAccessor<V> {

   // Constructor(s)/Builder(s)

   public RandomAccessValuesAccessorAdapter(V[] theValues) {
      // Arrays.asList() wraps the array without copying, but the List constructor then copies it,
      // so later array changes are not seen.
      this((theValues == null) ? null : Arrays.asList(theValues));
   }

   public RandomAccessValuesAccessorAdapter(List<V> theValues) {

      if (theValues == null) {
         // Use null-object
         mValues = Collections.emptyList();
      }
      else {
         // Copy the given values so later changes to them are not seen here
         mValues = new ArrayList<V>(theValues.size());
         mValues.addAll(theValues);
      }
   }

   // Overridden method(s)

   @Override
   public V get(int index) {
      V value = null;
      // An out-of-range index, including a negative one, returns null instead of throwing.
      if (index >= 0 && index < mValues.size()) {
         value = mValues.get(index);
      }
      return value;
   }

   @Override
   public boolean exist() { return !mValues.isEmpty(); }

   @Override
   public boolean contain(V value) {
      return mValues.contains(value);
   }

   @Override
   public int count() {
      return mValues.size();
   }

   @Override
   public Iterator<V> iterator() {
      // Iterates the internal copy, so changes the caller makes after construction never show.
      return mValues.iterator();
   }

   // Overridden Object method(s)

   @Override
   public int hashCode() { return mValues.hashCode(); }

   @Override
   public boolean equals(Object theOther) {
      // Delegate to the values holder; another adapter is compared by its values.
      if (theOther instanceof RandomAccessValuesAccessorAdapter) {
         return mValues.equals(((RandomAccessValuesAccessorAdapter<?>) theOther).mValues);
      }
      return mValues.equals(theOther);
   }

   @Override
   public String toString() {
      // Delegate to the values holder
      return mValues.toString();
   }

   // Private part

   // Holds the values
   private final List<V> mValues;
}
