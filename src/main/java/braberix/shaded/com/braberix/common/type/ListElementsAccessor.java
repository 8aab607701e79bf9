package braberix.shaded.com.braberix.common.type;

import java.util.Iterator;

/**
 * Each query comes in two forms: count(), exist() and contain() for direct calls, and a getX()
 * twin for bean-property access. Implementations must keep both forms returning the same answer.
 * get(int) returns null for an out-of-range index instead of throwing, so a missing element looks
 * the same as a stored null.
 */
public interface ListElementsAccessor<E> extends Iterable<E> {

   /**
    * Returns the number of the elements.
    * Not suitable for Beans property getter.
    *
    * @return number of the elements.
    */
   int count();

   /**
    * Returns the number of the elements. Suitable for Beans property getter.
    *
    * @return number of the elements.
    */
   int getCount();

   /**
    * Returns true if and only if the elements exist.
    * Not suitable for Beans property getter.
    *
    * @return true if and only if the elements exist.
    */
   boolean exist();

   /**
    * Returns true if and only if the elements exist.
    * Suitable for Beans property getter.
    *
    * @return true if and only if the elements exist.
    */
   boolean getExist();

   /**
    * Returns true if and only if the elements contain the specified element.
    *
    * @return true if and only if the elements contain the specified element.
    */
   boolean contain(E element);

   /**
    * Returns true if and only if the elements contain the specified element.
    * Suitable for Beans property getter.
    *
    * @return true if and only if the elements contain the specified element.
    */
   boolean getContain(E element);

   /**
    * Returns an iterator over the elements.
    * Not suitable for Beans property getter.
    *
    * @return an iterator over the elements.
    */
   @Override
   Iterator<E> iterator();

   /**
    * Returns the element at the specified position in this elements.
    *
    * @param index index of the element to return
    * @return the element at the specified position in this elements. Returns {@code null} if the specified
    * {@code index} does not point to any element.
    */
   E get(int index);

}
