package braberix.shaded.com.braberix.common.type;

/**
 * Generic dictionary abstraction.
 *
 * Uses generic expression to define lookup() params and return value.
 *
 */
public interface Dictionary<K, V> {

   /**
    * Looks up "value" given "key".
    *
    * @param key the key used for lookup.
    * @return the value found by this lookup.
    */
   V lookup(K key);

}
