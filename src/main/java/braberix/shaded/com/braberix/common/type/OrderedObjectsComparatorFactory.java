package braberix.shaded.com.braberix.common.type;

import java.util.Comparator;

/**
 * Factory that provides comparators for {@link Ordered} objects.
 *
 */
public class OrderedObjectsComparatorFactory {

   /**
    * Returns a <code>Comparator&lt;Ordered&gt;</code> that can be used with
    * <code>java.util.Collections.sort(java.util.List&lt;T&gt;, java.util.Comparator&lt;? super T&gt;)</code> using
    * <code>T implements Ordered</code>.
    *
    * @return the <code>Comparator&lt;Ordered&gt;</code>.
    */
   public static Comparator<Ordered> getOrderedObjectsComparator() {
      // Shared instance; the comparator holds no state, so one serves all callers.
      return ORDERED_COMPARATOR;
   }

   /**
    * Implementation of a <code>Comparator&lt;Ordered&gt;</code>.
    */
   private static class OrderedObjectsComparator implements Comparator<Ordered> {
      @Override
      public int compare(Ordered ordered1, Ordered ordered2) {
         // Null elements throw NullPointerException here.
         int order1 = ordered1.getOrder();
         int order2 = ordered2.getOrder();
         // Uses < and == instead of subtracting, so extreme orders cannot overflow. For example,
         // Integer.MIN_VALUE - 1 would wrap to a positive value and flip the result.
         if (order1 < order2) {
            return -1;
         }
         else if (order1 == order2) {
            return 0;
         }
         else {
            return 1;
         }
      }
   }
   private static final Comparator<Ordered> ORDERED_COMPARATOR = new OrderedObjectsComparator();


   /**
    * Similar to {@link #getOrderedObjectsComparator}, the difference is that the {@code Comparator<? super Ordered>} that
    * is returned is a &quot;unique-fast-fail&quot; comparator. When comparing two elements that have the same order,
    * the returned comparator will throw an <code>IllegalArgumentException</code>.
    *
    * @see #getOrderedObjectsComparator()
    */
   public static Comparator<? super Ordered> getUniqueOrderedObjectsComparator() {
      return UNIQUE_ORDERED_COMPARATOR;
   }

   /**
    * Implementation of a <code>Comparator&lt;Ordered&gt;</code>. The important difference is
    * the "unique-fast-fail" checking when sorting objects with elements comparison, for example
    * {@code compare(Ordered element1, Ordered element2)}.
    */
   private static class UniqueOrderedObjectsComparator implements Comparator<Ordered> {
      private static final String CLASS_NAME = UniqueOrderedObjectsComparator.class.getName();
      @Override
      public int compare(Ordered ordered1, Ordered ordered2) {
         String methodName = CLASS_NAME + ".compare(Ordered, Ordered)";
         // Equal orders throw instead of returning 0. Collections.sort() over a list with two
         // elements of the same order fails with IllegalArgumentException, while a list of one
         // element is never compared and passes.
         int order1 = ordered1.getOrder();
         int order2 = ordered2.getOrder();
         if (order1 < order2) {
            return -1;
         }
         else if (order1 == order2) {
            // Detected elements have the same order
            throw new IllegalArgumentException(methodName + ": "
                  + "detected elements with the same order value=" + order1);
         }
         else {
            return 1;
         }
      }
   }
   private static final Comparator<Ordered> UNIQUE_ORDERED_COMPARATOR = new UniqueOrderedObjectsComparator();

   /**
    * Exposes static accessors only, so it is not meant to be instantiated.
    */
   private OrderedObjectsComparatorFactory() {
      //empty
   }
}
