/*
 * Drives a SamplerMatcher through five calls, advancing a capped counter before each match, and
 * records which counter values the predicate lets through. The expected lists check each
 * NumberMatchOp against 3, then the in-collection and not-in-collection predicates.
 */
package braberix.shaded.com.braberix.predicate;

import braberix.shaded.com.braberix.common.type.CappedLongCounter;
import braberix.shaded.com.braberix.match.Matcher;
import braberix.shaded.com.braberix.match.NumberMatchOp;
import braberix.shaded.com.braberix.sampler.SamplerMatcher;
import braberix.shaded.com.braberix.sampler.SequenceSampler;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Sequence sampling: the call counter selects a response by a number operation or a set of values.
 */
class LongNumberPredicateTest {

    /** Returns the counter values 1..5 that the predicate selects. */
    private static List<Long> selected(Predicate<Long> predicate) {
        CappedLongCounter counter = new CappedLongCounter();
        // The sampler reads the counter this loop advances, so match is given null as its input.
        Matcher matcher = new SamplerMatcher(new SequenceSampler(counter, predicate));
        List<Long> selected = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Incrementing before matching makes the checked values run from 1 to 5, not from 0 to
            // 4.
            counter.increment();
            if (matcher.match(null)) {
                selected.add(counter.value());
            }
        }
        return selected;
    }

    @Test
    void sequenceSamplingSelectsTheCallsTheOperationNames() {
        assertEquals(Arrays.asList(3L), selected(new LongNumberPredicate(NumberMatchOp.EQUALS.getName(), 3)));
        assertEquals(Arrays.asList(1L, 2L, 4L, 5L), selected(new LongNumberPredicate(NumberMatchOp.NOT_EQUALS.getName(), 3)));
        assertEquals(Arrays.asList(1L, 2L), selected(new LongNumberPredicate(NumberMatchOp.LESS_THAN.getName(), 3)));
        assertEquals(Arrays.asList(1L, 2L, 3L), selected(new LongNumberPredicate(NumberMatchOp.LESS_THAN_OR_EQUAL.getName(), 3)));
        assertEquals(Arrays.asList(4L, 5L), selected(new LongNumberPredicate(NumberMatchOp.GREATER_THAN.getName(), 3)));
        assertEquals(Arrays.asList(3L, 4L, 5L), selected(new LongNumberPredicate(NumberMatchOp.GREATER_THAN_OR_EQUAL.getName(), 3)));
        // The constructor takes an operation's name, as the calls above pass getName(), and
        // rejects the symbol >.
        assertThrows(IllegalArgumentException.class, () -> new LongNumberPredicate(">", 3));

        // Integer 1, the string " 3" with its leading space and Long 9 are all read as numbers,
        // and since 9 is outside 1..5, only 1 and 3 are selected.
        assertEquals(Arrays.asList(1L, 3L), selected(new LongInCollectionPredicate(Arrays.asList(1, " 3", 9L))));
        assertEquals(Arrays.asList(2L, 4L, 5L), selected(new LongNotInCollectionPredicate(Arrays.asList("1", 3))));
    }
}
