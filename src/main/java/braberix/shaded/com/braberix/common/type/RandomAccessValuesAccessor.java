package braberix.shaded.com.braberix.common.type;

import java.util.Iterator;

/**
 * Interface to a set of ordered values that provides random access to those ordered values.
 *
 */
public interface RandomAccessValuesAccessor<V> extends Iterable<V> {

   /**
    * Returns the value at the specified position in this accessor's set of values.
    *
    * @param index index of the value to return.
    * @return the value at the specified position in this set of values, or {@code null} if the index
    * is out of range.
    */
   V get(int index);

   /**
    * Returns true if and only if values exist.
    *
    * @return true if and only if values exist.
    */
   boolean exist();

   /**
    * Returns true if and only if this set of values contains the specified value.
    *
    * @param value the value to check for.
    * @return <code>true</code> if this set of values contains the value.
    */
   boolean contain(V value);

   /**
    * Returns number of this set of values.
    *
    * @return number of this set of values.
    */
   int count();

   /**
    * Returns an iterator over this accessor's values.
    *
    * @return an iterator over this accessor's values.
    */
   @Override
   Iterator<V> iterator();

}
