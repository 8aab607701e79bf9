package braberix.shaded.com.braberix.common.type;

import java.util.ArrayList;
import java.util.List;

public class NamedValuesAccessorMapAdapter<V> implements NamedValuesAccessor<V> {

   // Constructor(s)/Builder(s)

   /**
    * Constructor.
    *
    * @param theMultiValueMap the multi-value map to "wrap". Defaulted to empty map if null.
    */
   public NamedValuesAccessorMapAdapter(MultiValueMap<String, V> theMultiValueMap) {
      // Use empty map if theMultiValueMap null
      if (theMultiValueMap == null) {
         // Null input gives an empty map, so every query answers empty instead of throwing.
         mMap = new LinkedMultiValueMap<String, V>();
      }
      else if (theMultiValueMap instanceof UnmodifiableMultiValueMap) {
         // No need to wrap
         mMap = theMultiValueMap;
      }
      else {
         // Make an unmodifiable view version
         mMap = new UnmodifiableMultiValueMap<String, V>(theMultiValueMap);
      }
   }

   // Overridden method(s)

   @Override
   public RandomAccessValuesAccessor<V> get(String theName) {
      List<V> values = null;
      // The values are copied into a new list. An unknown name yields an accessor with no values,
      // never null.
      int count = count(theName);
      if (count > 0) {
         // Retrieve the values at the given theName for the purpose of building
         // a RandomAccessValuesAccessor out of those values
         values = new ArrayList<V>(count);
         for (int index = 0; index < count; index++) {
            values.add(get(theName, index));
         }
      }

      return new RandomAccessValuesAccessorAdapter<V>(values);
   }

   @Override
   public V get(String theName, int index) {

      // Negative indexes return null instead of reaching List.get(), which would throw.
      if (index < 0) {
         return null;
      }

      List<V> valuesHolder = mMap.get(theName);
      if (valuesHolder == null) {
         return null;
      }

      V value = null;
      int count = valuesHolder.size();
      // An index past the end also returns null.
      if (count > 0 && index < count) {
         value = valuesHolder.get(index);
      }

      return value;
   }

   @Override
   public V first(String theName) {
      return mMap.first(theName);
   }

   @Override
   public boolean exist() {
      return !mMap.isEmpty();
   }

   @Override
   public final boolean getExist() { return exist(); }

   @Override
   public boolean contain(String theName) {
      return mMap.containsKey(theName);
   }

   @Override
   public boolean contain(String theName, int theIndex) {

      // Mirrors get(String, int): a negative index, an unknown name or an index past the end all
      // give false.
      if (theIndex < 0) {
         return false;
      }

      List valuesHolder = mMap.get(theName);
      if (valuesHolder == null) {
         return false;
      }

      int count = valuesHolder.size();
      return count > 0 && theIndex < count;
   }

   @Override
   public int count() {
      // Counts names, not the values stored under them.
      return mMap.size();
   }

   @Override
   public final int getCount() { return count(); }

   @Override
   public int count(String theName) {
      List valuesHolder = mMap.get(theName);
      if (valuesHolder == null) {
         return 0;
      }
      return valuesHolder.size();
   }

   @Override
   public SetElementsAccessor<String> names() {
      // Names come back wrapped in an unmodifiable set, so they cannot be changed through this
      // accessor.
      return new SetElementsAccessorAdapter<String>(mMap.keySet());
   }

   @Override
   public final SetElementsAccessor<String> getNames() { return names(); }

   // Overridden Object method(s)

   @Override
   public boolean equals(Object other) {
      // equals, hashCode and toString all defer to the wrapped map; another adapter is compared by
      // its map.
      if (other instanceof NamedValuesAccessorMapAdapter) {
         return mMap.equals(((NamedValuesAccessorMapAdapter<?>) other).mMap);
      }
      return mMap.equals(other);
   }

   @Override
   public int hashCode() {
      return mMap.hashCode();
   }

   @Override
   public String toString() {
      return mMap.toString();
   }

   // Private part

   private final MultiValueMap<String, V> mMap;

}
