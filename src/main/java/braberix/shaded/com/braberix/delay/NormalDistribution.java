package braberix.shaded.com.braberix.delay;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.DoubleSupplier;

/**
 * Normal distribution of the given median (which is also its mean) and standard deviation.
 */
public class NormalDistribution implements DoubleSupplier {

    private final double mMedian;
    private final double mStdDev;

    /**
     * Creates the distribution of the given median and standard deviation.
     */
    public NormalDistribution(double median, double stdDev) {
        mMedian = median;
        mStdDev = stdDev;
    }

    @Override
    public double getAsDouble() {
        return mMedian + mStdDev * ThreadLocalRandom.current().nextGaussian();
    }
}
