package braberix.shaded.com.braberix.tdm;

import braberix.shaded.com.braberix.util.DateTimeUtils;

/**
 * The <code>DeltaRangeDateTimeGenerator</code> combines the advantages of both relative and
 * absolute datetime to provide a variance between and around a base datetime.
 *
 * <p>By default, the base datetime is the most current time when this generator is called.
 * A <code>DeltaRangeDateTimeGenerator</code> requires a left boundary delta and a
 * right boundary delta to compute the <b>lower bound datetime</b> and <b>upper bound datetime</b> 
 * of the datetime range to generate the datetime from, based on the base datetime.
 *
 */
//
// This generator is NOT THREAD SAFE
//

public class DeltaRangeDateTimeGenerator extends DateTimeGenerator {
  private final static Class<?> CLASS = DeltaRangeDateTimeGenerator.class;
  private final static String CLASS_NAME = CLASS.getName();

  /**
   * Delta in milliseconds to use to compute the lower bound datetime.
   *
   */
  private Long mLeftDeltaMillis = null;

  /**
   * Delta in milliseconds to use to compute the upper bound datetime.
   *
   */
  private Long mRightDeltaMillis = null;


  /**
   * Creates a new instance where the resolved datetime is randomly generated to the right of 
   * the base datetime using the specified boundary delta and time unit.
   * This form is equivalent to <code>DeltaRangeDateTimeGenerator(0, boundaryDelta, timeUnit)</code>
   *
   * @param boundaryDelta Delta to use to compute the lower and upper bounds of the datetime range
   *                      to generate the datetime from.
   * @param timeUnit Unit of time the delta represents.
   *
   * @throws IllegalArgumentException If the time unit is not supported.
   *
   */
  public DeltaRangeDateTimeGenerator(long boundaryDelta, String timeUnit) {
    // A positive delta gives the range [base, base + delta]. A negative delta gives [base + delta,
    // base], because generateFromRange swaps out-of-order bounds.
    this(0, boundaryDelta, timeUnit);
  }

  /**
   * Creates a new instance where delta values are in the specified time unit.
   *
   * @param leftBoundaryDelta  Delta to use to compute the lower bound of  the datetime range
   *                           to generate the datetime from.
   *                           For example, 0 for "now", -5 for "5 minutes ago", etc.
   * @param rightBoundaryDelta Delta to use to compute the upper bound of  the datetime range
   *                           to generate the datetime from.
   *                           For example, 0 for "now", +5 for "5 minutes from now", etc.
   * @param timeUnit           Unit of time the delta represents.
   *
   * @throws IllegalArgumentException If the time unit is not supported.
   *
   */
  public DeltaRangeDateTimeGenerator(long leftBoundaryDelta, long rightBoundaryDelta, String timeUnit) {
    String methodName = CLASS_NAME + ".DateTimeFromDeltaRangeGenerator("
                                    + "long leftBoundaryDelta, long rightBoundaryDelta, String timeUnit)";

    // Convert the deltas to milliseconds
    mLeftDeltaMillis = DateTimeUtils.toMillis(methodName, leftBoundaryDelta, timeUnit);
    // Both deltas are converted to milliseconds once, at construction. An unsupported unit
    // therefore fails here rather than at generation time.
    mRightDeltaMillis = DateTimeUtils.toMillis(methodName, rightBoundaryDelta, timeUnit);
  }


  private Long generateFromDelta(long baseTimeInMillis, long leftBoundaryDelta, long rightBoundaryDelta) {
    // Compute and pass along the min and max values of the range to
    // generate the datetime value from
    long rangeMin = baseTimeInMillis + leftBoundaryDelta;
    // Example: with base 1,000,000 and deltas of -300,000 and +300,000 (five minutes each way),
    // the range is 700,000..1,300,000 inclusive.
    long rangeMax = baseTimeInMillis + rightBoundaryDelta;
    // Both bounds are passed non-null, so the base time is never used as a fallback bound here. It
    // only enters through the two sums.
    return generateFromRange(baseTimeInMillis, rangeMin, rangeMax);
  }

  /**
   * Generates a random datetime between the lower bound datetime and upper bound datetime.
   *
   * @return A random datetime in milliseconds.
   */
  @Override
  public Long generateValue() {
     long baseTimeInMillis = getBaseTimeInMills();
     // The base time is read once per call, and both bounds are computed from that same reading.
     // They therefore stay exactly the configured distance apart.
     return generateFromDelta(baseTimeInMillis, mLeftDeltaMillis, mRightDeltaMillis);
   }

}
