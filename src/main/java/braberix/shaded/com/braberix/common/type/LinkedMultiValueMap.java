/*
 * Holds a list of values per key in one LinkedHashMap. The MultiValueMap methods build on that
 * list-per-key shape, while the Map methods pass straight through to the backing map. As a result,
 * the lists returned by get, values and entrySet are the stored lists themselves, and changes made
 * to them show in the map.
 */
package braberix.shaded.com.braberix.common.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A MultiValueMap backed by a LinkedHashMap, so keys keep their insertion order; the values of a key are kept
 * in an ArrayList in the order they were added.
 *
 */
public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V>, Serializable {

   // Constructor(s)

   public LinkedMultiValueMap() {
      mTargetMap = new LinkedHashMap<K, List<V>>();
   }

   public LinkedMultiValueMap(int initialCapacity) {
      mTargetMap = new LinkedHashMap<K, List<V>>(initialCapacity);
   }

   public LinkedMultiValueMap(int initialCapacity, float loadFactor) {
      mTargetMap = new LinkedHashMap<K, List<V>>(initialCapacity, loadFactor);
   }

   // MultiValueMap methods

   @Override
   public V first(K key) {
      List<V> values = mTargetMap.get(key);
      // Gives null for an absent key, for a key holding a null or empty list, and for a stored
      // null first value.
      return (values != null && !values.isEmpty()) ? values.get(0) : null;
   }

   /**
    * A new key gets a fresh list, and a known key's list is appended to, so add("a",1) then
    * add("a",2) gives [1,2]; a key mapped to null counts as absent and gets a new list.
    */
   @Override
   public void add(K key, V value) {
      // The target map is used directly: subclasses pass keys they have already normalized.
      mTargetMap.computeIfAbsent(key, k -> new ArrayList<V>(1)).add(value);
   }

   /**
    * Replaces the whole list, so after those two adds set("a",3) leaves [3]; the key keeps its
    * place in the order.
    */
   @Override
   public void set(K key, V value) {
      List<V> values = new ArrayList<V>(1);
      values.add(value);
      mTargetMap.put(key, values);
   }

   @Override
   public Map<K, V> toSingleValueMap() {
      Map<K, V> singleValueMap = new LinkedHashMap<K, V>(mTargetMap.size());
      for (Map.Entry<K, List<V>> entry : mTargetMap.entrySet()) {
         List<V> values = entry.getValue();
         // Keys with a null or empty list map to null rather than being dropped, so both maps have
         // the same size and order.
         singleValueMap.put(entry.getKey(), (values != null && !values.isEmpty()) ? values.get(0) : null);
      }
      return singleValueMap;
   }

   // Map methods

   @Override
   public int size() {
      return mTargetMap.size();
   }

   @Override
   public boolean isEmpty() {
      return mTargetMap.isEmpty();
   }

   @Override
   public boolean containsKey(Object key) {
      return mTargetMap.containsKey(key);
   }

   @Override
   public boolean containsValue(Object value) {
      return mTargetMap.containsValue(value);
   }

   @Override
   public List<V> get(Object key) {
      return mTargetMap.get(key);
   }

   /**
    * Stores the caller's list itself, so a later add on this key appends to that list.
    */
   @Override
   public List<V> put(K key, List<V> values) {
      return mTargetMap.put(key, values);
   }

   @Override
   public List<V> remove(Object key) {
      return mTargetMap.remove(key);
   }

   @Override
   public void putAll(Map<? extends K, ? extends List<V>> map) {
      mTargetMap.putAll(map);
   }

   @Override
   public void clear() {
      mTargetMap.clear();
   }

   @Override
   public Set<K> keySet() {
      return mTargetMap.keySet();
   }

   @Override
   public Collection<List<V>> values() {
      return mTargetMap.values();
   }

   @Override
   public Set<Map.Entry<K, List<V>>> entrySet() {
      return mTargetMap.entrySet();
   }

   // Overridden Object methods

   @Override
   public boolean equals(Object other) {
      return this == other || mTargetMap.equals(other);
   }

   @Override
   public int hashCode() {
      return mTargetMap.hashCode();
   }

   @Override
   public String toString() {
      return mTargetMap.toString();
   }

   // Private part

   private static final long serialVersionUID = 1L;

   /**
    * The only state; every method reads or changes it.
    */
   private final LinkedHashMap<K, List<V>> mTargetMap;

}
