package braberix.shaded.com.braberix.tdm;

import braberix.shaded.com.braberix.util.DateTimeUtils;

import java.util.Calendar;

/**
 * This class generates a random datetime value within a specified datetime range.
 *
 */
//
// This generator is NOT THREAD SAFE
//

public class AbsoluteRangeDateTimeGenerator extends DateTimeGenerator {
  private final static Class<?> CLASS = AbsoluteRangeDateTimeGenerator.class;
  private final static String CLASS_NAME = CLASS.getName();

  /**
   * The minimum datetime of the specified datetime range to generate the value from.
   *
   */
  private Long mRangeLoDate = null;

  /**
   * The maximum datetime of the specified datetime range to generate the value from.
   *
   */
  private Long mRangeHiDate = null;


  /**
   * Creates a new instance without range bounds; the base datetime is used for both
   * the lower and the upper bound.
   */
  public AbsoluteRangeDateTimeGenerator() {
    // With both bounds null, generateFromRange resolves each one to the base datetime, so every
    // call returns the base datetime unchanged.
    _initRange((Long)null, (Long)null);
  }

  /**
   * Creates a new instance where generated datetime values will be between the base
   * datetime and the specified upper bound datetime.
   *
   * @param date The upper bound datetime in the specified <code>format</code>.
   * @param format The datetime pattern format.
   *
   * @throws IllegalArgumentException If <code>date</code> does not match <code>format</code>.
   */
  public AbsoluteRangeDateTimeGenerator(String date, String format) throws IllegalArgumentException {
    String methodName = CLASS_NAME + ".AbsoluteRangeDateTimeGenerator(String date, String format)";
    // The method name is only handed to toMillis along with the text and pattern. The parse
    // happens once, here, not on each generated value.
    Long rangeHiDateInMillis = DateTimeUtils.toMillis(methodName, date, format);
    // The lower bound stays null, so it resolves to the base datetime on every call. The range
    // therefore moves with the datetime provider, while the upper bound stays fixed.
    _initRange(null, rangeHiDateInMillis);
  }

  /**
   * Creates a new instance where generated datetimes will be between the specified datetime range.
   *
   * @param fromDate The lower bound datetime in the specified <code>format</code>.
   *                 If <code>null</code> then the base datetime is used.
   * @param toDate The upper bound datetime in the specified <code>format</code>.
   *               If <code>null</code> then the base datetime is used.
   * @param format The datetime pattern format.
   *
   * @throws IllegalArgumentException If <code>fromDate</code>+<code>format</code> or
   *                                  <code>toDate</code>+<code>format</code> argument combination 
   *                                  is invalid.
   */
  public AbsoluteRangeDateTimeGenerator(String fromDate, String toDate, String format)
    throws IllegalArgumentException {
    String methodName = CLASS_NAME + ".AbsoluteRangeDateTimeGenerator("
                                    + "String fromDate, String toDate, String format)";

    // A null string is never parsed. Its bound stays null and falls back to the base datetime at
    // generation time.
    Long rangeLoDate = null;
    if (fromDate != null) {
      rangeLoDate = DateTimeUtils.toMillis(methodName, fromDate, format);
    }
    Long rangeHiDate = null;
    if (toDate != null) {
      rangeHiDate = DateTimeUtils.toMillis(methodName, toDate, format);
    }
    _initRange(rangeLoDate, rangeHiDate);
  }

  /**
   * Creates a new instance where generated datetime values will be between the base
   * datetime and the specified datetime upper bound <code>Calendar</code>.
   *
   * @param toDate The upper bound datetime.
   *               If <code>null</code> then the base datetime is used.
   */
  public AbsoluteRangeDateTimeGenerator(Calendar toDate) {
    _initRange(null, toDate);
  }

  /**
   * Creates a new instance where generated datetime values will be between the specified 
   * <code>Calendar</code> datetime range.
   *
   * @param fromDate The lower bound datetime.
   *                 If <code>null</code> then the base datetime is used.
   * @param toDate The upper bound datetime.
   *               If <code>null</code> then the base datetime is used.
   */
  public AbsoluteRangeDateTimeGenerator(Calendar fromDate, Calendar toDate) {
    _initRange(fromDate, toDate);
  }

  // Internal helper
  private void _initRange(Calendar fromDate, Calendar toDate) {
    // The Calendar values are read once, here. Later changes to the passed Calendar objects do not
    // move the range.
    Long rangeLoDate = (fromDate!=null) ? fromDate.getTimeInMillis() : null;
    Long rangeHiDate = (toDate!=null) ? toDate.getTimeInMillis() : null;
    _initRange(rangeLoDate, rangeHiDate);
  }

  // Internal helper
  private void _initRange(Long rangeLoDate, Long rangeHiDate) {
    mRangeLoDate = rangeLoDate;
    mRangeHiDate = rangeHiDate;
  }

  /**
   * Generates a random datetime between the specified datetime range and based on the base datetime.
   *
   * @return A random datetime in milliseconds.
   */
  @Override
  public Long generateValue() {
    // Pick a random value between the two dates and return it
    long baseTimeInMills = getBaseTimeInMills();
    // The base time is read anew on each call, so any null bound follows the provider. Bounds
    // given in either order work, because generateFromRange swaps them when the low bound is the
    // greater.
    return generateFromRange(baseTimeInMills, mRangeLoDate, mRangeHiDate);
  }

}
