package braberix.shaded.com.braberix.delay;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.LongStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DelayTest {

    private static long[] draw(Delay delay, int n) {
        return LongStream.generate(delay::nextValue).limit(n).toArray();
    }

    @Test
    void fixedDelayGivesInitialThenSubsequentInItsUnit() {
        FixedDelay delay = new FixedDelay("Seconds", 5, 2);
        assertEquals(TimeUnit.SECONDS, delay.timeUnit());
        assertEquals("[5, 2, 2]", Arrays.toString(draw(delay, 3)));
        assertEquals(TimeUnit.MILLISECONDS, new FixedDelay(null, 0, 0).timeUnit());
        assertThrows(IllegalArgumentException.class, () -> new FixedDelay("fortnights", 1, 1));
    }

    @Test
    void randomDelayCoversItsInclusiveRange() {
        TreeSet<Long> seen = new TreeSet<>();
        for (long v : draw(new RandomDelay("milliseconds", 3, 1), 1000)) {
            seen.add(v);
        }
        assertEquals("[1, 2, 3]", seen.toString());
    }

    @Test
    void distributionDelaysAreNonNegativeAndCentredOnTheMedian() {
        long[] normal = draw(new DistributionBasedDelay(new NormalDistribution(100, 20), "milliseconds"), 2001);
        long[] clamped = draw(new DistributionBasedDelay(new NormalDistribution(0, 10), null), 2001);
        long[] logNormal = draw(new DistributionBasedDelay(new LogNormalDistribution(100, 50), "milliseconds"), 2001);
        Arrays.sort(normal);
        Arrays.sort(clamped);
        Arrays.sort(logNormal);
        assertTrue(Math.abs(normal[1000] - 100) <= 5, "normal median " + normal[1000]);
        assertTrue(clamped[0] == 0 && clamped[900] == 0 && clamped[2000] > 0, "clamped " + Arrays.toString(clamped));
        assertTrue(logNormal[0] > 0 && Math.abs(logNormal[1000] - 100) <= 10, "log-normal median " + logNormal[1000]);
        // Log-normal latencies have their tail on the long side.
        assertTrue(logNormal[1900] - logNormal[1000] > logNormal[1000] - logNormal[100]);
        assertEquals(0, new DistributionBasedDelay(new LogNormalDistribution(0, 10), "seconds").nextValue());
    }
}
