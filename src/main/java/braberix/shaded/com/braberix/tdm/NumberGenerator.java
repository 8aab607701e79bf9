package braberix.shaded.com.braberix.tdm;

/**
 * This class will pick a single, random number between the specified minimum and maximum
 * possible values <b>inclusive</b>.
 *
 */
//
// This generator is NOT THREAD SAFE
//

public class NumberGenerator extends ValueGeneratorBase<Long> {
  /**
   * Minimum value of the number range.
   *
   */
  private long mRangeMin = 0;
  
  /**
   * Maximum value of the number range.
   *
   */
  private long mRangeMax = 0;

  /**
   * Creates a new instance where random number values will be between <code>Long.MIN_VALUE</code>
   * and <code>Long.MAX_VALUE</code>, <b>inclusive</b>.
   */
  public NumberGenerator() {
    // The span of the full long range overflows the count to 0. pickRandomLongBetween then takes
    // its rejection loop, in which every drawn long is accepted on the first try.
    this(Long.MIN_VALUE, Long.MAX_VALUE);
  }
  
  /**
   * Creates a new instance where random number values will be between the specified range 
   * minimum and maximum values, <b>inclusive</b>. <code>generateValue()</code> will return a 
   * random number between <code>rangeMin</code> and <code>rangeMax</code>, <b>inclusive</b>.
   *
   * @param rangeMin The minimum value of the number range.
   * @param rangeMax The maximum value of the number range.
   */
  public NumberGenerator(long rangeMin, long rangeMax) {
    mRangeMin = rangeMin;
    // The order of the bounds is not checked here. pickRandomLongBetween swaps them, so (10, 1)
    // behaves like (1, 10).
    mRangeMax = rangeMax;
  }

  /**
   * Generates a random number between {@link #mRangeMin range minimum} and 
   * {@link #mRangeMax range maximum} values, <b>inclusive</b>.
   *
   * @return A randomly generated number.
   */
  @Override
  public Long generateValue() {
    return RandomUtils.pickRandomLongBetween(mRangeMin, mRangeMax);
  }

}
