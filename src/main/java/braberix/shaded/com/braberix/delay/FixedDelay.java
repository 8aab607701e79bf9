package braberix.shaded.com.braberix.delay;

import braberix.shaded.com.braberix.util.DateTimeUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A delay whose first value is <code>initial</code> and every later value <code>subsequent</code>.
 */
public class FixedDelay implements Delay {

    private static final String CLASS_NAME = FixedDelay.class.getName();

    /**
     * No delay at all.
     */
    public static final FixedDelay NONE = new FixedDelay(null, 0, 0);

    private final TimeUnit mTimeUnit;
    private final long mInitial;
    private final long mSubsequent;
    private final AtomicBoolean mIsFirst = new AtomicBoolean(true);

    /**
     * Creates a delay of the given values.
     *
     * @param timeUnit the time unit name, e.g. "milliseconds" or "SECONDS"; null or blank means milliseconds
     * @param initial the first delay value
     * @param subsequent every later delay value
     */
    public FixedDelay(String timeUnit, long initial, long subsequent) {
        mTimeUnit = toTimeUnit(CLASS_NAME + ".FixedDelay(String timeUnit, long initial, long subsequent)", timeUnit);
        mInitial = initial;
        mSubsequent = subsequent;
    }

    @Override
    public long nextValue() {
        return mIsFirst.compareAndSet(true, false) ? mInitial : mSubsequent;
    }

    @Override
    public TimeUnit timeUnit() {
        return mTimeUnit;
    }

    /**
     * Returns the time unit of the given name; null or blank means milliseconds.
     *
     * @throws IllegalArgumentException if the name is no time unit
     */
    static TimeUnit toTimeUnit(String methodSpec, String timeUnit) {
        if (timeUnit == null || timeUnit.trim().length() == 0) {
            return TimeUnit.MILLISECONDS;
        }
        TimeUnit unit = DateTimeUtils.toTimeUnit(timeUnit);
        if (unit == null) {
            throw new IllegalArgumentException(methodSpec + ": " + "invalid timeUnit=" + timeUnit);
        }
        return unit;
    }

    @Override
    public String toString() {
        return "FixedDelay{" + mInitial + "," + mSubsequent + " " + mTimeUnit + "}";
    }
}
