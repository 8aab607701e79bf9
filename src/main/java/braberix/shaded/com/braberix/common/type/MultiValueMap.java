package braberix.shaded.com.braberix.common.type;

import java.util.List;
import java.util.Map;

/**
 * Extension of the {@code Map<K, List<V>>} interface that stores multiple values.
 *
 * The {@link #add(Object, Object)} and {@link #set(Object, Object)} methods allow modifying this {@code Map}
 * with non-List values, but the {@link #put(Object, Object)} and {@link #putAll(Map)} methods defined in the
 * {@code Map} interface do not.
 *
 */
public interface MultiValueMap<K, V> extends Map<K, List<V>> {

   /**
    * Returns the first value for the given key.
    *
    * @param key the key
    * @return the first value for the specified key, or {@code null}
    */
   V first(K key);

   /**
    * Add the given single value to the current list of values for the given key.
    *
    * @param key the key
    * @param value the value to be added
    */
   void add(K key, V value);

   /**
    * Set the given single value under the given key.
    *
    * @param key the key
    * @param value the value to set
    */
   void set(K key, V value);

   /**
    * Return a {@code Map} with the first values contained in this {@code MultiValueMap}.
    *
    * @return a {@code Map} with the first values contained in this {@code MultiValueMap}
    */
   Map<K, V> toSingleValueMap();

}
