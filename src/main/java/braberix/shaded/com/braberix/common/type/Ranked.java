package braberix.shaded.com.braberix.common.type;

/**
 * A <b>Rank</b> value orders objects within the context designated
 * by that object.
 *
 */
public interface Ranked {

   /**
    * Neutral rank of zero. With RankedObjectsComparator, higher ranks sort before it and lower
    * ranks after it.
    */
   int DEFAULT_RANK = 0;

   /**
    * Returns the rank value of the object implementing this interface.
    *
    * The rank value specifies how this object should be "sorted" (compared)
    * when compared to *other* similar objects.
    */
   int getRank();
}
