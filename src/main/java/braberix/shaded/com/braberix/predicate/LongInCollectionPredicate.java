package braberix.shaded.com.braberix.predicate;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds for a long value that is one of a set of values.
 */
public class LongInCollectionPredicate implements Predicate<Long> {

    private final Set<Long> mValues;

    /**
     * Creates a predicate of the given values: numbers, or texts of numbers.
     *
     * @throws NumberFormatException if an element is not a number
     */
    public LongInCollectionPredicate(List<?> values) {
        mValues = toLongs(values);
    }

    @Override
    public boolean apply(Long value) {
        return value != null && mValues.contains(value);
    }

    /**
     * Returns the elements of the list as a set of longs.
     */
    static Set<Long> toLongs(List<?> values) {
        Set<Long> longs = new LinkedHashSet<>();
        for (Object value : values) {
            longs.add((value instanceof Number) ? ((Number) value).longValue()
                    : Long.parseLong(String.valueOf(value).trim()));
        }
        return longs;
    }

    @Override
    public String toString() {
        return "LongInCollectionPredicate={in:" + mValues + "}";
    }
}
