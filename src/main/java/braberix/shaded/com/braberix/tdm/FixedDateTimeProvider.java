package braberix.shaded.com.braberix.tdm;

import braberix.shaded.com.braberix.util.DateTimeUtils;

/**
 * The <code>FixedDateTimeProvider</code> class generates a single fixed datetime.
 *
 * <p>This can be used with other generators such as 
 * {@link RelativeDateTimeProvider RelativeDateTimeProvider} to generate 
 * a datetime relative to this datetime.</p>
 *
 */
//
// This generator is NOT THREAD SAFE
//

public class FixedDateTimeProvider implements DateTimeProvider {
  private final static Class<?> CLASS = FixedDateTimeProvider.class;
  private final static String CLASS_NAME = CLASS.getName();

  /**
   * Fixed datetime provided by this provider.
   */
  private long mTimeInMillis = 0;

  /**
   * Creates a new instance. The default datetime value is the epoch time, 
   * January 1, 1970 UTC.
   */
  public FixedDateTimeProvider() {
  }

  /**
   * Creates a new instance and sets the datetime from the specified milliseconds.
   *
   * @param timeInMillis Timestamp in milliseconds.
   */
  public FixedDateTimeProvider(long timeInMillis) {
    // The value is stored as given, and every getTimeMillis call returns it until setTimeMillis
    // changes it.
    setTimeMillis(timeInMillis);
  }

 
  /**
   * Creates a new instance and sets the datetime from the specified datetime and pattern.
   *
   * @param date The datetime in the pattern as represented by <code>format</code>.
   * @param format The datetime pattern format used to interpret the value in <code>date</code>.
   *
   * @throws IllegalArgumentException If <code>date</code> does not match <code>format</code>.
   */
  public FixedDateTimeProvider(String date, String format) throws IllegalArgumentException{
    String methodName = CLASS_NAME + ".RelativeDateTimeProvider(String date, String format)";
    // The pattern is parsed once, here. Later calls never re-read the text.
    long timeInMillis = DateTimeUtils.toMillis(methodName, date, format);
    setTimeMillis(timeInMillis);
  }

  /**
   * Sets the datetime provided by this provider.
   *
   * @param timeInMillis Timestamp in milliseconds.
   */
  public void setTimeMillis(long timeInMillis) {
    // This provider is mutable. Every generator or relative provider using it as a base sees the
    // new value on its next call.
    mTimeInMillis = timeInMillis;
  }

  /**
   * Provides the fixed datetime.
   *
   * @return The fixed datetime in milliseconds.
   */
  @Override
  public long getTimeMillis() {
    // The same value is returned on every call. Generators based on this provider therefore get
    // fixed range bounds, while the picked value stays random.
    return mTimeInMillis;
  }

}
