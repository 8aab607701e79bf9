package braberix.shaded.com.braberix.delay;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.DoubleSupplier;

/**
 * Log-normal distribution of the given median and standard deviation, both in time units. Its
 * samples are never negative and its tail is on the long side, as latencies are.
 */
public class LogNormalDistribution implements DoubleSupplier {

    private final double mMedian;
    private final double mSigma;

    /**
     * Creates the distribution of the given median and standard deviation.
     */
    public LogNormalDistribution(double median, double stdDev) {
        mMedian = median;
        // For median m and shape s, the variance is m^2 * x * (x - 1) with x = exp(s^2); solving
        // x^2 - x - (stdDev/m)^2 = 0 gives the shape that yields the requested standard deviation.
        double ratio = (median == 0) ? 0 : stdDev / median;
        double x = (1 + Math.sqrt(1 + 4 * ratio * ratio)) / 2;
        mSigma = Math.sqrt(Math.log(x));
    }

    @Override
    public double getAsDouble() {
        return mMedian * Math.exp(mSigma * ThreadLocalRandom.current().nextGaussian());
    }
}
