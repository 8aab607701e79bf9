/*
 * Checks that MultiInputMatcher, built from input matchers sorted with RankedObjectsComparator,
 * returns the input id of the highest-ranked entry whose matchers all pass the request context.
 * The simlet helper builds each InputMatcher from an id, a rank and its matchers. The multi helper
 * sorts them before combining, so every result here depends on that ordering.
 */
package braberix.shaded.com.braberix.input;

import braberix.shaded.com.braberix.common.type.RankedObjectsComparator;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.http.dom.match.HttpMethodMatcher;
import braberix.shaded.com.braberix.http.dom.match.HttpUriPathMatcher;
import braberix.shaded.com.braberix.match.Matcher;
import braberix.shaded.com.braberix.match.MatchNeverMatcher;
import braberix.shaded.com.braberix.simulation.impl.StringInputId;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static braberix.shaded.com.braberix.http.parms.HttpParameterBaseTest.contextOf;
import static braberix.shaded.com.braberix.http.parms.HttpParameterBaseTest.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class MultiInputMatcherTest {

    /**
     * Builds an input matcher whose matcher list is the varargs array; with no matchers the list
     * is empty.
     */
    private static InputMatcher simlet(String id, int rank, Matcher... matchers) {
        InputMatcher inputMatcher = new InputMatcher();
        inputMatcher.setInputId(new StringInputId(id));
        inputMatcher.setRank(rank);
        inputMatcher.setMatcherList(Arrays.asList(matchers));
        return inputMatcher;
    }

    /** Sorts the simlets by rank, as the input matcher configuration does, and combines them. */
    private static MultiInputMatcher multi(InputMatcher... simlets) {
        // Copies into a fresh list, because Arrays.asList is fixed-size and the sort must not
        // reorder the caller's array.
        List<InputMatcher> sorted = new ArrayList<>(Arrays.asList(simlets));
        Collections.sort(sorted, RankedObjectsComparator.getInstance());
        return new MultiInputMatcher(sorted);
    }

    private static HttpUriPathMatcher path(String path) {
        HttpUriPathMatcher matcher = new HttpUriPathMatcher();
        matcher.setValue(path);
        return matcher;
    }

    @Test
    void picksTheHighestRankedSimletWhoseMatchersAllPass() {
        Context getA = contextOf(request("GET", "/a", null));
        Matcher failing = context -> {
            throw new IllegalStateException("broken simlet");
        };
        // Trace for a GET of /a. The throwing rank-9 entry is not chosen. The rank-7 entry fails
        // on MatchNeverMatcher. Of the two rank-5 entries, "b" fails its /b path check, so "c" is
        // the expected result.
        MultiInputMatcher matcher = multi(
                simlet("a", 0, path("/a")),
                simlet("b", 5, new HttpMethodMatcher("GET"), path("/b")),
                simlet("c", 5, new HttpMethodMatcher("GET")),
                simlet("broken", 9, failing),
                simlet("d", 7, new HttpMethodMatcher("GET"), new MatchNeverMatcher()));
        assertEquals("c", matcher.match(getA).getIdAsString());

        // The rank-0 entry wins over a matcher-less one at Integer.MIN_VALUE. When nothing
        // matches, the result is null.
        assertEquals("a", multi(simlet("a", 0, path("/a")), simlet("any", Integer.MIN_VALUE)).match(getA).getIdAsString());
        assertNull(multi(simlet("b", 5, path("/b")), new InputMatcher()).match(getA));
    }
}
