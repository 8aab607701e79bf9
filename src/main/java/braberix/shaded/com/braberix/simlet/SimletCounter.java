package braberix.shaded.com.braberix.simlet;

import braberix.shaded.com.braberix.common.type.LongCounter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the requests a simlet has served. One instance lives in each simlet's config (bean
 * <code>_simletCounter</code>); the value stops at <code>Long.MAX_VALUE</code> when incremented and
 * at <code>0</code> when decremented.
 */
public class SimletCounter implements LongCounter {

    private final AtomicLong mCounter = new AtomicLong();

    @Override
    public void increment() {
        incrementAndGet();
    }

    /**
     * Increments the counter by one and returns the new value.
     */
    public long incrementAndGet() {
        return mCounter.updateAndGet(v -> v == Long.MAX_VALUE ? v : v + 1);
    }

    @Override
    public void decrement() {
        mCounter.updateAndGet(v -> v > 0L ? v - 1 : v);
    }

    @Override
    public long value() {
        return mCounter.get();
    }

    @Override
    public String toString() {
        return String.valueOf(mCounter.get());
    }
}
