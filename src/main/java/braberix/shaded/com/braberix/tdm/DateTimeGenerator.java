package braberix.shaded.com.braberix.tdm;

/**
 * The <code>DateTimeGenerator</code> is base class for all DateTime generators.
 *
 * <p>A DateTimeGenerator is a {@link DateTimeProvider DateTimeProvider} implementation
 * that provides support for generating random datetimes.</p>
 *
 * <p>This class is NOT THREAD SAFE.</p>
 */
public abstract class DateTimeGenerator
         extends ValueGeneratorBase<Long>
         implements DateTimeProvider {

  /**
   * Provider of the "base" datetime to generate datetimes from.
   * Defaults to the current clock's time.
   */
  private DateTimeProvider mDateTimeProvider = CurrentDateTimeProvider.getInstance();


  /**
   * Creates a new instance.
   */
  protected DateTimeGenerator() {
  }


  /**
   * Obtains the datetime provider that was explicitly set for this generator.
   * The default datetime provider returns the most current datetime, when called.
   *
   * @return The explicitly set datetime provider. If not set, the default 
   *         datetime provider is returned.
   */
  public DateTimeProvider getDateTimeProvider() {
    // This is never null: the field starts with the current-clock provider, and the setter ignores
    // null.
    return mDateTimeProvider;
  }

  /**
   * Sets the datetime provider to use as for this datetime generator.
   *
   * @param dateTimeProvider The datetime provider to use.
   */
  public void setDateTimeProvider(DateTimeProvider dateTimeProvider) {
    // Do nothing if null is specified
    if (dateTimeProvider != null) {
      // A null argument is ignored, so getBaseTimeInMills can always dereference the provider.
      mDateTimeProvider = dateTimeProvider;
    }
  }


  /**
   * Obtains the time value of the datetime provider as the base datetime.
   *
   * @return The base time value.
   */
  protected long getBaseTimeInMills() {
    // The provider is asked on every call. With the default provider, each generated value is
    // based on the clock at that moment.
    return getDateTimeProvider().getTimeMillis();
  }

  /**
   * Generates a datetime based on the specified minimum value, maximum value and
   * base value.
   *
   * @param timeInMillis The base datetime in milliseconds.
   * @param rangeMin The minimum value of the specified datetime range.
   *                 Can be <code>null</code>.
   * @param rangeMax The maximum value of the specified datetime range.
   *                 Can be <code>null</code>.
   *
   * @return The randomly generated datetime in the specified datetime range.
   */
  protected Long generateFromRange(long timeInMillis, Long rangeMin, Long rangeMax) {
    // If the lower bound of range value is not explicitly specified 
    // use the base time
    long loRange = (rangeMin != null) ? rangeMin.longValue() : timeInMillis;

    // If the upper bound of range value is not explicitly specified
    // use the base time
    long hiRange = (rangeMax != null) ? rangeMax.longValue() : timeInMillis;

    // Swap if the values are out of order
    if (loRange > hiRange) {
      // Swap the values
      long tempVal = hiRange;
      // Out-of-order bounds are accepted. For example, 5000 and 1000 become the range 1000..5000.
      // A null bound resolves to the base time, which may lie on either side of the other bound.
      hiRange = loRange;
      loRange = tempVal;
    }
    
    // Pick a random value within this range
    long value = RandomUtils.pickRandomLongBetween(loRange, hiRange);
    
    // Both ends of the range are inclusive. When the bounds are equal, that single value is
    // returned.
    return new Long(value);
  }


  /**
   * Obtains a random datetime in milliseconds.
   *
   * @return A randomly generated datetime in milliseconds.
   */
  @Override
  public long getTimeMillis() {
    // Each call generates a fresh random value, so a generator used as another object's base
    // provider feeds it a different base every time.
    return generateValue();
  }

  /**
   * Generates a datetime value in milliseconds.
   *
   * @return A randomly generated datetime in milliseconds.
   */
  @Override
  public abstract Long generateValue();

}
