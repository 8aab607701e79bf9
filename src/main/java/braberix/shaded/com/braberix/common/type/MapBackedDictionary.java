package braberix.shaded.com.braberix.common.type;

import java.util.Map;

/**
 * Dictionary implementation that is backed by a Java <code>Map</code> param
 * and returns the key->value mapping found in the map.
 *
 */
public class MapBackedDictionary<K, V> implements Dictionary<K, V> {

   /**
    * Keeps the map by reference; later changes to it show in lookups.
    */
   public MapBackedDictionary(Map<K, V> map) {
      mBackingMap = map;
   }

   @Override
   public V lookup(K key) {
      V value = null;
      // A null map makes every lookup return null.
      if (mBackingMap != null) value = mBackingMap.get(key);
      return value;
   }

   // Private
   private Map<K, V> mBackingMap = null;

}
