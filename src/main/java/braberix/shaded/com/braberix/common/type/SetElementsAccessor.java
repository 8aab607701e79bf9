package braberix.shaded.com.braberix.common.type;

import java.util.Iterator;

/**
 * Unordered counterpart of ListElementsAccessor: it has no index access, and iteration order is
 * whatever the underlying set gives.
 */
public interface SetElementsAccessor<E> extends Iterable<E> {

   /**
    * Returns number of this elements.
    *
    * @return number of this elements.
    */
   int count();

   /**
    * Returns true if and only if elements exist.
    *
    * @return true if and only if elements exist.
    */
   boolean exist();

   /**
    * Returns true if and only if the elements contain the specified element.
    *
    * @param element the element to check for.
    * @return <code>true</code> if the elements contain the specified element.
    */
   boolean contain(E element);

   /**
    * Returns an iterator over this accessor's elements.
    *
    * @return an iterator over this accessor's elements.
    */
   @Override
   Iterator<E> iterator();

}
