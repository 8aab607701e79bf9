/*
 * Checks that random picks accept their bounds in either order and depend only on the Random
 * passed in.
 */
package braberix.shaded.com.braberix.tdm;

import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RandomUtilsTest {

    @Test
    void boundsInEitherOrderAndTheGivenGeneratorDecide() {
        // The bounds are given high first, the timeout turns a pick that never returns into a
        // failure, and the result must lie in 3..7.
        int value = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> RandomUtils.pickRandomIntegerBetween(7, 3));
        assertTrue(value >= 3 && value <= 7, String.valueOf(value));

        // A span of more than Integer.MAX_VALUE values, drawn twice with the same seed
        long max = 4L * Integer.MAX_VALUE;
        // Two generators seeded with 42 must give the same pick over 0..8,589,934,588.
        assertEquals(RandomUtils.pickRandomLongBetween(new Random(42), 0, max),
                RandomUtils.pickRandomLongBetween(new Random(42), 0, max));
    }
}
