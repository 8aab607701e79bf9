/*
 * Stores lists of values under String keys and runs every key through one shared normalizer before
 * delegating to the LinkedMultiValueMap parent. Keys that normalize alike therefore reach the same
 * entry.
 */
package braberix.shaded.com.braberix.common.type;

import braberix.shaded.com.braberix.util.LowerCaseStringNormalizer;
import braberix.shaded.com.braberix.util.StringNormalizer;

import java.util.List;
import java.util.Map;

/**
 * A MultiValueMap class with keys that are case-insensitive.
 *
 * Many of the implementation methods eventually delegate to a supertype method with a <code>key</code> that <b>must be</b>
 * normalized before delegation; this implementation handles that normalization.
 *
 */
public class CaseInsensitiveMultiValueMap<V> extends LinkedMultiValueMap<String, V> {

   // Constructor(s)

   public CaseInsensitiveMultiValueMap() {
      super();
   }

   public CaseInsensitiveMultiValueMap(int initialCapacity) {
      super(initialCapacity);
   }

   public CaseInsensitiveMultiValueMap(int initialCapacity, float loadFactor) {
      super(initialCapacity, loadFactor);
   }

   // Overridden implementation methods

   @Override
   @SuppressWarnings("element-type-mismatch")
   public boolean containsKey(Object key) {
      // The cast means a non-String key throws ClassCastException here instead of returning false.
      return super.containsKey(normalizeKey((String)key));
   }

   @Override
   @SuppressWarnings("element-type-mismatch")
   public List<V> get(Object key) {
      return super.get(normalizeKey((String)key));
   }

   @Override
   public List<V> put(String key, List<V> values) {
      return super.put(normalizeKey(key), values);
   }

   @Override
   @SuppressWarnings("element-type-mismatch")
   public List<V> remove(Object key) {
      return super.remove(normalizeKey((String)key));
   }

   @Override
   public void putAll(Map<? extends String, ? extends List<V>> map) {
      for (Map.Entry<? extends String, ? extends List<V>> entry : map.entrySet()) {
         // Each entry goes through this class's put, so each key is normalized before it is
         // stored.
         put(entry.getKey(), entry.getValue());
      }
   }

   // Overridden Class helper methods

   @Override
   public V first(String key) {
      return super.first(normalizeKey(key));
   }

   @Override
   public void add(String key, V value) {
      super.add(normalizeKey(key), value);
   }

   @Override
   public void set(String key, V value) {
      super.set(normalizeKey(key), value);
   }

   // Private part

   private static String normalizeKey(String key) {
      // Reads, writes and removals all use this one step; if they normalized differently, a stored
      // key could not be found again.
      return clNameNormalizer.normalize(key);
   }

   private static final long serialVersionUID = -6353879414826640960L;

   /**
    * Static, so every instance shares one normalizer.
    */
   private static final StringNormalizer clNameNormalizer = LowerCaseStringNormalizer.getNormalizer();

}
