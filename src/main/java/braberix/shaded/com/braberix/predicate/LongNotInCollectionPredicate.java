package braberix.shaded.com.braberix.predicate;

import java.util.List;
import java.util.Set;

/**
 * Holds for a long value that is none of a set of values.
 */
public class LongNotInCollectionPredicate implements Predicate<Long> {

    private final Set<Long> mValues;

    /**
     * Creates a predicate of the given values: numbers, or texts of numbers.
     *
     * @throws NumberFormatException if an element is not a number
     */
    public LongNotInCollectionPredicate(List<?> values) {
        mValues = LongInCollectionPredicate.toLongs(values);
    }

    @Override
    public boolean apply(Long value) {
        return value != null && !mValues.contains(value);
    }

    @Override
    public String toString() {
        return "LongNotInCollectionPredicate={notIn:" + mValues + "}";
    }
}
