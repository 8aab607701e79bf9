/*
 * Exposes a Set through SetElementsAccessor and wraps it in Collections.unmodifiableSet, which
 * throws NullPointerException for a null set. Changes made through the original set still show
 * through this view.
 */
package braberix.shaded.com.braberix.common.type;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class SetElementsAccessorAdapter<E> implements SetElementsAccessor<E> {

   // Constructor(s)/Builder(s)

   public SetElementsAccessorAdapter(Set<E> theSet) {
      // Make an unmodifiable version of the given set
      mSet = Collections.unmodifiableSet(theSet);
   }

   // Overridden method(s)

   @Override
   public int count() {
      return mSet.size();
   }

   @Override
   public boolean exist() {
      return !mSet.isEmpty();
   }

   @Override
   public boolean contain(E element) {
      return mSet.contains(element);
   }

   @Override
   public Iterator<E> iterator() {
      // Because of the unmodifiable wrapper, remove on this iterator throws
      // UnsupportedOperationException.
      return mSet.iterator();
   }

   // Private part

   private final Set<E> mSet;

}
