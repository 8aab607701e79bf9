/*
 * Abstract base for Dictionary implementations; subclasses supply lookup.
 */
package braberix.shaded.com.braberix.common.type;

public abstract class DictionaryBase<K, V> implements Dictionary<K, V> {

   /**
    * {@inheritDoc}
    */
   @Override
   public abstract V lookup(K key);

}
