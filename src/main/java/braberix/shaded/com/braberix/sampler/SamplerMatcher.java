/*
 * Adapts a Sampler to the matcher framework: a match succeeds whenever the wrapped sampler
 * selects, and the context is never consulted.
 */
package braberix.shaded.com.braberix.sampler;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.match.Matcher;
import braberix.shaded.com.braberix.match.MatcherBase;

public class SamplerMatcher extends MatcherBase {

  private static final Class<?> CLASS = SamplerMatcher.class;
  private static final String CLASS_NAME = CLASS.getName();

  private Sampler mSampler = null;
  
  public SamplerMatcher(Sampler sampler) {
    String signature = CLASS_NAME + ".SamplerMatcher(Sampler sampler)";
    // A null sampler is rejected here, so doMatch can call it without a check.
    if (sampler == null) {
      throw new IllegalArgumentException(signature + ": " + 
          "sampler is null");
    }
    mSampler = sampler;
  }
  
  @Override
  protected boolean doMatch(Context context) {
    return mSampler.select();
  }

  
  /***********************************************************************
   * Test
  ***********************************************************************/
  public static void main(String[] args) {
    // 1 per sec
    SmoothBurstyRateLimiterSampler sampler = new SmoothBurstyRateLimiterSampler(1);
    // Demo that wraps a one-per-second rate limiter sampler and matches ten times with a null
    // context, which doMatch ignores.
    Matcher matcher = new SamplerMatcher(sampler);
    for (int i = 0; i < 10; i++) {
      boolean matched = matcher.match(null);
      System.out.println("matched=" + matched);
    }
  }
}
