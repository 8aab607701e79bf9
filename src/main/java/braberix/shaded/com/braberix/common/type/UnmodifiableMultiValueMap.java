package braberix.shaded.com.braberix.common.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A read-only view of a MultiValueMap. Lookups go to the wrapped map, so a wrapped
 * CaseInsensitiveMultiValueMap still ignores the case of keys; every method that would change the map throws
 * UnsupportedOperationException, and the value lists returned cannot be changed either.
 *
 */
public class UnmodifiableMultiValueMap<K, V> implements MultiValueMap<K, V>, Serializable {

   // Constructor(s)

   /**
    * Constructor.
    *
    * @param delegate the multi-value map to wrap
    */
   @SuppressWarnings("unchecked")
   public UnmodifiableMultiValueMap(MultiValueMap<? extends K, ? extends V> delegate) {
      // Nothing is ever put through this view, so reading the delegate as MultiValueMap<K, V> is safe.
      mDelegate = (MultiValueMap<K, V>)delegate;
   }

   // Reading methods

   @Override
   public V first(K key) {
      return mDelegate.first(key);
   }

   @Override
   public Map<K, V> toSingleValueMap() {
      return Collections.unmodifiableMap(mDelegate.toSingleValueMap());
   }

   @Override
   public int size() {
      return mDelegate.size();
   }

   @Override
   public boolean isEmpty() {
      return mDelegate.isEmpty();
   }

   @Override
   public boolean containsKey(Object key) {
      return mDelegate.containsKey(key);
   }

   @Override
   public boolean containsValue(Object value) {
      return mDelegate.containsValue(value);
   }

   @Override
   public List<V> get(Object key) {
      List<V> values = mDelegate.get(key);
      return (values != null) ? Collections.unmodifiableList(values) : null;
   }

   @Override
   public Set<K> keySet() {
      return Collections.unmodifiableSet(mDelegate.keySet());
   }

   /**
    * Returns the value lists at the time of the call, each unmodifiable.
    */
   @Override
   public Collection<List<V>> values() {
      List<List<V>> values = new ArrayList<List<V>>(mDelegate.size());
      for (List<V> list : mDelegate.values()) {
         values.add(Collections.unmodifiableList(list));
      }
      return Collections.unmodifiableList(values);
   }

   /**
    * Returns the entries at the time of the call, each with an unmodifiable value list.
    */
   @Override
   public Set<Map.Entry<K, List<V>>> entrySet() {
      Map<K, List<V>> entries = new LinkedHashMap<K, List<V>>(mDelegate.size());
      for (Map.Entry<K, List<V>> entry : mDelegate.entrySet()) {
         entries.put(entry.getKey(), Collections.unmodifiableList(entry.getValue()));
      }
      return Collections.unmodifiableMap(entries).entrySet();
   }

   // Modifying methods

   @Override
   public void add(K key, V value) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void set(K key, V value) {
      throw new UnsupportedOperationException();
   }

   @Override
   public List<V> put(K key, List<V> values) {
      throw new UnsupportedOperationException();
   }

   @Override
   public List<V> remove(Object key) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void putAll(Map<? extends K, ? extends List<V>> map) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void clear() {
      throw new UnsupportedOperationException();
   }

   // Overridden Object methods

   @Override
   public boolean equals(Object other) {
      return this == other || mDelegate.equals(other);
   }

   @Override
   public int hashCode() {
      return mDelegate.hashCode();
   }

   @Override
   public String toString() {
      return mDelegate.toString();
   }

   // Private part

   private static final long serialVersionUID = 1L;

   private final MultiValueMap<K, V> mDelegate;

}
