package braberix.shaded.com.braberix.common.type;

import java.util.Comparator;

/**
 * A {@link Comparator} that can compare {@link Ranked} objects.
 *
 * {@link Ranked} objects with higher rank values will appear
 * *prior* to objects with lower rank values (use <code>Collections.sort()</code>
 * helper with this comparator).
 *
 */
public class RankedObjectsComparator implements Comparator<Ranked> {

   /**
    * Returns the {@code Comparator} instance.
    */
   public static Comparator<Ranked> getInstance() { return INSTANCE; }

   /**
    * Constructor - private.
    */
   private RankedObjectsComparator() {
   }

   /**
    * Compare two {@link Ranked} objects.
    *
    * {@link Ranked} objects with higher rank values will appear
    * *prior* to objects with lower rank values (use <code>Collections.sort()</code>
    * helper with this comparator).
    *
    * @param ranked1 the first {@link Ranked} object.
    * @param ranked2 the second {@link Ranked} object.
    * @return <code>-1</code> if the first arg is <i>before</i> the second arg.
    * <code>0</code> if the first arg is <i>equal</i> to the second arg.
    * <code>+1</code> if the first arg is <i>after</i> the second arg.
    */
   @Override
   public int compare(Ranked ranked1, Ranked ranked2) {
      // Reversed order: the higher rank sorts first. For example, ranks 5 and 2 give -1, so 5
      // comes before 2. Comparisons rather than subtraction keep extreme ranks from overflowing.
      // Equal ranks return 0, and since Collections.sort() is stable they keep their input order.
      int rank1 = ranked1.getRank();
      int rank2 = ranked2.getRank();
      if (rank1 < rank2) {
         return 1;
      }
      else if (rank1 == rank2) {
         return 0;
      }
      else {
         return -1;
      }
   }

   // Private part

   private static final Comparator<Ranked> INSTANCE = new RankedObjectsComparator();

}
