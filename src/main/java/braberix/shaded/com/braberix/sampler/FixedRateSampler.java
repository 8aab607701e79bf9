package braberix.shaded.com.braberix.sampler;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Selects every rate-th call. With rate 3, calls 3, 6 and 9 are selected. Rate 1 selects every
 * call.
 */
public class FixedRateSampler implements Sampler {

  private static final Class<?> CLASS = FixedRateSampler.class;
  private static final String CLASS_NAME = CLASS.getName();
  
  private static final long COUNTER_INITIAL_VALUE = 0;
  private static final long COUNTER_RESET_MULTIPLIER = 1000 * 1000;
  
  private final long mRate;
  private final AtomicLong mCounter;
  private final long mCounterResetThreshold;
  
  public FixedRateSampler(long rate) {
    String signature = CLASS_NAME + ".FixedRateSampler(long rate)";
    if (rate <= 0) {
      throw new IllegalArgumentException(signature + ": " + 
          "rate must be positive; got rate=" + rate);
    }
    mRate = rate;
    mCounterResetThreshold = mRate * COUNTER_RESET_MULTIPLIER;
    mCounter = new AtomicLong(COUNTER_INITIAL_VALUE);
  }
  
  @Override
  public boolean select() {
    boolean selected = false;
    // The lock makes increment and reset one step, so a concurrent reset cannot wipe out another
    // call's increment.
    synchronized(mCounter) {
      long counter = mCounter.incrementAndGet();
      selected = counter % mRate == 0;
      // counter has reached its threshold and needs to be reset to prevent
      // overflow scenario. the threshold is a multiple of the rate, so the
      // selection pattern continues unchanged after the reset.
      if (counter == mCounterResetThreshold) {
        mCounter.set(COUNTER_INITIAL_VALUE);
      }
    }
    return selected;
  }

}
