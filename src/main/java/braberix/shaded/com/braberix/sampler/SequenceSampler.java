/*
 * Selects events by testing a counter's current value against a predicate; for example, a
 * predicate accepting even values selects when the counter reads 4. The counter and predicate are
 * supplied by the caller and kept for the sampler's life. select reads the counter only through
 * value(), so which events are selected follows however that counter changes between calls.
 */
package braberix.shaded.com.braberix.sampler;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.LongCounter;
import braberix.shaded.com.braberix.predicate.Predicate;
import braberix.shaded.com.braberix.util.Assert;

public class SequenceSampler implements Sampler {

  private static final Class<?> CLASS = SequenceSampler.class;
  private static final String CLASS_NAME = CLASS.getName();
  private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);
  
  private final LongCounter mCounter;
  private final Predicate<Long> mPredicate;
  
  public SequenceSampler(LongCounter counter, Predicate<Long> predicate) {
    // Both arguments are checked up front, so select uses them without null checks.
    Assert.notNull(counter, "counter");
    mCounter = counter;
    
    Assert.notNull(predicate, "predicate");
    mPredicate = predicate;
  }
  
  @Override
  public boolean select() {
    String signature = CLASS_NAME + ".select()";
    long counterValue = mCounter.value();
    boolean selected = mPredicate.apply(counterValue);
    // The log includes the predicate's toString, so a debug trace shows which criterion decided
    // each counter value.
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(signature + ": " + 
          "counter=" + counterValue + "; " + 
          "selected=" + selected + " by criteria=" + mPredicate.toString());
    }
    return selected;
  }

}
