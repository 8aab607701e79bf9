package braberix.shaded.com.braberix.delay;

import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

/**
 * A delay whose values are drawn uniformly from <code>[min, max]</code>, both inclusive.
 */
public class RandomDelay implements Delay {

    private static final String CLASS_NAME = RandomDelay.class.getName();

    private final TimeUnit mTimeUnit;
    private final int mMin;
    private final int mMax;

    /**
     * Creates a delay drawn from the given range.
     *
     * @param timeUnit the time unit name; null or blank means milliseconds
     * @param min the smallest delay value
     * @param max the largest delay value; swapped with <code>min</code> if smaller
     */
    public RandomDelay(String timeUnit, int min, int max) {
        mTimeUnit = FixedDelay.toTimeUnit(CLASS_NAME + ".RandomDelay(String timeUnit, int min, int max)", timeUnit);
        mMin = Math.min(min, max);
        mMax = Math.max(min, max);
    }

    @Override
    public long nextValue() {
        return ThreadLocalRandom.current().nextLong(mMin, (long) mMax + 1);
    }

    @Override
    public TimeUnit timeUnit() {
        return mTimeUnit;
    }

    @Override
    public String toString() {
        return "RandomDelay{" + mMin + ".." + mMax + " " + mTimeUnit + "}";
    }
}
