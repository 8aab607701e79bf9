package braberix.shaded.com.braberix.delay;

import java.util.concurrent.TimeUnit;
import java.util.function.DoubleSupplier;

/**
 * A delay whose values are samples of a distribution, rounded to whole time units; negative samples
 * give no delay.
 */
public class DistributionBasedDelay implements Delay {

    private static final String CLASS_NAME = DistributionBasedDelay.class.getName();

    private final DoubleSupplier mDistribution;
    private final TimeUnit mTimeUnit;

    /**
     * Creates a delay that samples the given distribution.
     *
     * @param distribution the distribution sampled for each value
     * @param timeUnit the time unit name; null or blank means milliseconds
     */
    public DistributionBasedDelay(DoubleSupplier distribution, String timeUnit) {
        mDistribution = distribution;
        mTimeUnit = FixedDelay.toTimeUnit(CLASS_NAME + ".DistributionBasedDelay(DoubleSupplier distribution, String timeUnit)",
                timeUnit);
    }

    @Override
    public long nextValue() {
        return Math.max(0L, Math.round(mDistribution.getAsDouble()));
    }

    @Override
    public TimeUnit timeUnit() {
        return mTimeUnit;
    }
}
