package braberix.shaded.com.braberix.tdm;

import braberix.shaded.com.braberix.common.type.NumberOperator;
import braberix.shaded.com.braberix.util.DateTimeUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/**
 * A function that applies a delta in a time unit to a base datetime.
 *
 * <p>This is used by {@link RelativeDateTimeProvider RelativeDateTimeProvider}
 * to apply a delta value in a specified time unit (milliseconds to days) to a base datetime.
 * The base datetime is the value passed to {@link #apply(Long) apply}.</p>
 *
 * <p>This implementation is intended to be reused and simply returns a new datetime value
 * relative to the given base datetime based on the specified delta and time unit each
 * time it is applied.</p>
 *
 */
public class RelativeDateTimeFunction implements NumberOperator<Long> {
  private final static Class<?> CLASS = RelativeDateTimeFunction.class;
  private final static String CLASS_NAME = CLASS.getName();

  /**
   * Delta value relative to the base datetime to generate the datetime from.
   * The default value is <code>0</code> for "now".
   */
  private int mDeltaValue = 0;

  /**
   * The calendar field to modify to produce the relative datetime.
   * This is set whenever the time unit is set.
   */
  private int mCalendarField = Calendar.MINUTE;

  /**
   * The time unit that the {@link #mDeltaValue delta value} is measured in.
   * The default value is minutes.
   */
  private TimeUnit mTimeUnit = TimeUnit.MINUTES;

  /**
   * Indicates whether the {@link #mTimeUnit time unit} is DAYS.
   * Days are applied as multiples of 24 hours on the {@link Calendar#HOUR hour field}.
   */
  private boolean mUseDays = false;

  /**
   * Obtains the delta value relative to the base datetime to generate the datetime from.
   *
   * @return The delta value in {@link #mTimeUnit time unit}.
   */
  public int getDeltaValue() {
    return mDeltaValue;
  }

  /**
   * Sets the delta value relative to the base datetime to generate the datetime from.
   *
   * @param deltaValue The delta value in {@link #mTimeUnit time unit} to use.
   */
  public void setDeltaValue(int deltaValue) {
    mDeltaValue = deltaValue;
  }


  /**
   * Returns the time unit that the {@link #mDeltaValue delta value} is measured in.
   * By default, datetime values are generated for "minutes before/after now".
   *
   * @return The string representation of the time unit to use.
   */
  public String getTimeUnitAsString() {
    return mTimeUnit.toString();
  }

  /**
   * Returns the time unit that the {@link #mDeltaValue delta value} is measured in.
   * By default, datetime values are generated for "minutes before/after now".
   *
   * @return The time unit to use.
   */
  public TimeUnit getTimeUnit() {
    return mTimeUnit;
  }

  /**
   * Sets the time unit that the {@link #mDeltaValue delta value} is measured in.
   * By default, datetime values are generated for "minutes before/after now".
   *
   * @param timeUnit The time unit to use.
   *
   * @throws IllegalArgumentException If the specified time unit is not valid.
   */
  public void setTimeUnit(TimeUnit timeUnit) {
    String methodName = CLASS_NAME + ".setTimeUnit(TimeUnit)";

    // Convert to a time unit
    if (timeUnit == null) {
      // Null is rejected before the switch, which cannot switch on a null enum.
      throw new IllegalArgumentException(methodName +  ": " + "null for time unit");
    } else {
      switch (timeUnit) {
        case MILLISECONDS:
          mCalendarField = Calendar.MILLISECOND;
          break;
        case SECONDS:
          mCalendarField = Calendar.SECOND;
          break;
        case MINUTES:
          mCalendarField = Calendar.MINUTE;
          break;
        case HOURS:
          mCalendarField = Calendar.HOUR;
          break;
        case DAYS:
          // Days are applied on the hour field
          mCalendarField = Calendar.HOUR;
          break;
        default:
          // MICROSECONDS and NANOSECONDS fall here. Calendar works at millisecond resolution at
          // best.
          throw new IllegalArgumentException(methodName + ": " + "time unit '" + timeUnit + "' not supported");
      }
    }

    // This is reached only for a supported unit. A rejected unit throws first, so it leaves every
    // field unchanged.
    mUseDays = (timeUnit == TimeUnit.DAYS);

    // Save the time unit
    mTimeUnit = timeUnit;
  }

  /**
   * Sets the time unit that the {@link #mDeltaValue delta value} is measured in.
   * By default, datetime values are generated for "minutes before/after now".
   *
   * @param timeUnit The string representation of the time unit to use.
   *
   * @throws IllegalArgumentException If the specified time unit is not valid.
   */
  public void setTimeUnitAsString(String timeUnit) {
    String methodName = CLASS_NAME + ".setTimeUnitS(String timeUnit)";
    TimeUnit timeUnitEnum =
      DateTimeUtils.toTimeUnit(timeUnit);
    // An unrecognized unit string comes back as null and is rejected here, before any state
    // changes.
    if (timeUnitEnum == null) {
      throw new IllegalArgumentException(methodName +  ": " + "time unit '" + timeUnit + "' not supported");
    }
    setTimeUnit(timeUnitEnum);
  }


  /**
   * Generates a datetime relative to the specified datetime, based on the delta and
   * time unit.
   *
   * @param inMillis The base datetime in milliseconds.
   *
   * @return The datetime generated in milliseconds.
   */
  @Override
  public Long apply(Long inMillis) {
    int delta = this.getDeltaValue();
    if (delta == 0) {
      // A zero delta returns the input as is and skips building a Calendar.
      return inMillis;
    }

    int calendarField = mCalendarField;
    int multiplicatorDelta = delta;
    // Days are applied as multiples of 24 hours
    if (mUseDays) {
      calendarField = Calendar.HOUR;
      // Adding hours moves elapsed time, not wall-clock days. Across a daylight-saving change, one
      // day is still exactly 24 hours.
      multiplicatorDelta *= 24;
    }

    // Adjust the datetime in milliseconds by the delta and time unit
    Calendar relativeDateTime = new GregorianCalendar();
    relativeDateTime.setTimeInMillis(inMillis);
    // add carries into larger fields. For example, 90 minutes advance the hour as well.
    relativeDateTime.add(calendarField, multiplicatorDelta);

    return relativeDateTime.getTimeInMillis();
  }

}
