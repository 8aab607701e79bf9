/*
 * Selects an event with a fixed probability given as a percent from 0 to 100. The constructor
 * turns the percent into an integer threshold and an upper boundary, both scaled by a power of ten
 * from the table below. select then draws a random long between 0 and that boundary through
 * RandomUtils and selects the event when the draw is below the threshold. The Random source passed
 * in is held for the object's life and used by every select call.
 */
package braberix.shaded.com.braberix.sampler;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.tdm.RandomUtils;
import braberix.shaded.com.braberix.util.Assert;

import java.math.BigDecimal;
import java.util.Random;

/**
 * Samples (i.e. selects) an event that has occurred (or is about to occur)
 * if a randomly generated number is less than the sampling threshold.
 */
public class RandomPercentSampler implements Sampler {

  private static final Class<?> CLASS = RandomPercentSampler.class;
  private static final String CLASS_NAME = CLASS.getName();
  private static final Logger LOGGER = LoggerFactory.getLogger(CLASS_NAME);
  
  // powers of 10^i for i ranging from 0 to 18 inclusive
  private static final long[] LONG_TEN_POWERS_TABLE = new long[] {
      1,                      // 10^0
      10,                     // 10^1
      100,                    // 10^2
      1000,                   // 10^3
      10000,                  // 10^4
      100000,                 // 10^5
      1000000,                // 10^6
      10000000,               // 10^7
      100000000,              // 10^8
      1000000000,             // 10^9
      10000000000L,           // 10^10
      100000000000L,          // 10^11
      1000000000000L,         // 10^12
      10000000000000L,        // 10^13
      100000000000000L,       // 10^14
      1000000000000000L,      // 10^15
      10000000000000000L,     // 10^16
      100000000000000000L,    // 10^17
      1000000000000000000L,   // 10^18
  };

  private final Random mRandom;
  /**
   * Number of draws that select; together with the boundary it fixes the probability, e.g. percent
   * 10 gives threshold 1000 against boundary 9999.
   */
  private final long mThreshold;
  private final long mUpperBoundary;
  
  public RandomPercentSampler(double percent) {
    this(RandomUtils.RANDOM, percent);
  }
  
  public RandomPercentSampler(Random random, double percent) {
    String signature = CLASS_NAME + ".RandomSampler(Random, double percent)";
    Assert.notNull(signature, random, "random");
    mRandom = random;
    // Double.compare rejects NaN, which it orders above every number, and also -0.0, which it
    // orders below 0 even though the two are numerically equal.
    if (Double.compare(0, percent) <= 0 
        && Double.compare(percent,  100) <= 0) {
      // The BigDecimal(double) constructor keeps the exact binary value, so 0.1 becomes a long
      // expansion with dozens of significant digits, while 0.5 or 1.0 have precision 1.
      BigDecimal percentAsBigDec = new BigDecimal(percent/100.0 /* to fraction */);
      int precision = percentAsBigDec.precision(); // number of significant digits 
      
      // limit the significant digits to 4.  if precision is greater than
      // LONG_TEN_POWERS_TABLE allows it would generate an out of range exception.
      int significantDigits = Math.min(precision, 4);
      
      // probability threshold and upper boundary fixed based on precision
      mThreshold = percentAsBigDec.movePointRight(significantDigits).longValue();
      // Worked numbers: percent 50 gives 0.5, precision 1, threshold 5 and boundary 9. Percent 100
      // gives threshold 10 and boundary 9, so every draw selects. Percent 0.005 gives 0.00005,
      // which moves four places to 0.5 and truncates to threshold 0.
      mUpperBoundary = LONG_TEN_POWERS_TABLE[significantDigits] - 1;
    }
    else {
      throw new IllegalArgumentException(signature + ": " + 
          "percent must be a number between 0.0 and 100.0 (inclusive); got percent=" + percent);
    }
  }
  
  @Override
  public boolean select() {
    boolean selected = false;
    long randomNumber = RandomUtils.pickRandomLongBetween(mRandom, 0L, mUpperBoundary);
    // The comparison is strict, so a draw equal to the threshold is not selected and threshold 0
    // never selects.
    if (randomNumber < mThreshold) {
      selected = true;
    }
    if (LOGGER.isDebugEnabled()) {
      String debug = CLASS_NAME + ": " +
          "[0, " + mUpperBoundary + "], " + 
          "threshold=" + mThreshold + "; " +
          "random number=" + randomNumber + 
          " => selected=" + selected;
      LOGGER.debug(debug);
    }
    return selected;
  }

  /**
   * Demo that draws 200000 times at 10 percent and prints the observed selection percent, for
   * comparison with the requested one.
   */
  public static void main(String[] args) {
    double samplingPercent = 10.0;
    Sampler sampler = new RandomPercentSampler(new Random(), samplingPercent);
    int iterations = 200000;
    int countOfSelected = 0;
    for (int i = 0; i < iterations; i++) {
      boolean selected = sampler.select();
      if (selected) {
        countOfSelected++;
      }
    }
    System.out.println("samplingPercent=" + samplingPercent + ";" +
        "iterations=" + iterations + ", " + 
        "countOfSelected=" + countOfSelected + 
        " => actual selection percent=" + 
        (countOfSelected/(double)iterations * 100));
  }
}
