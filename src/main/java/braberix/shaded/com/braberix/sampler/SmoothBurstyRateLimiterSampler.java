/*
 * Marks events that exceed a per-second rate, using a Guava RateLimiter built from the given
 * permits per second. The selection is the inverse of the limiter's answer: a call that gets its
 * permits is not selected, and a call that cannot get them at once is. select() spends one permit,
 * and select(Integer) spends the given count.
 */
package braberix.shaded.com.braberix.sampler;

import com.google.common.util.concurrent.RateLimiter;

public class SmoothBurstyRateLimiterSampler implements Sampler, ElementSampler<Integer> {

  private static final Class<?> CLASS = SmoothBurstyRateLimiterSampler.class;
  private static final String CLASS_NAME = CLASS.getName();
  
  private RateLimiter mRateLimiter = null;
  
  public SmoothBurstyRateLimiterSampler(int permitsPerSec) {
    String signature = CLASS_NAME + ".SmoothBurstyRateLimiterSampler(int maxRatePerSecond)";
    if (permitsPerSec <= 0) {
      throw new IllegalArgumentException(signature + ": " + 
          "rate must be positive; got rate=" + permitsPerSec);
    }
    // RateLimiter.create builds Guava's smooth bursty limiter; the check above rejects zero and
    // negative rates before Guava sees them.
    mRateLimiter = RateLimiter.create(permitsPerSec);
  }
  
  private static final Integer INTEGER_ELEMENT_1 = new Integer(1);
  
  @Override
  public boolean select() {
    return select(INTEGER_ELEMENT_1);
  }

  // selected when the permits could not be acquired, i.e. the rate is exceeded
  @Override
  public boolean select(Integer numberOfPermits) {
    // tryAcquire does not wait, so an over-rate call returns at once as selected.
    return !mRateLimiter.tryAcquire(numberOfPermits);
  }

  
  
  /**
   * With 1 permit per second and ten back-to-back calls, the first usually gets its permit and
   * prints false, and the rest print true.
   */
  public static void main(String[] args) {
    Sampler sampler = new SmoothBurstyRateLimiterSampler(1); // 1 per sec
    for (int i = 0; i < 10; i++) {
      boolean select = sampler.select();
      System.out.println("selected=" + select);
    }

  }
}
