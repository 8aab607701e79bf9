package braberix.shaded.com.braberix.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time helper methods.
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * Parses a datetime in the given <code>SimpleDateFormat</code> pattern. The whole text must match the
     * pattern and parsing is not lenient, so "2020-02-30" is rejected.
     *
     * @param methodName the name of the calling method, used in the error message
     * @param date the datetime text
     * @param format the datetime pattern
     * @return the datetime in milliseconds since the epoch
     * @throws IllegalArgumentException If <code>date</code> does not match <code>format</code>.
     */
    public static long toMillis(String methodName, String date, String format) {
        Date parsed = null;
        if (date != null && format != null) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                dateFormat.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                parsed = dateFormat.parse(date, position);
                // A match of only the beginning of the text is not a match.
                if (position.getIndex() != date.length()) {
                    parsed = null;
                }
            } catch (IllegalArgumentException e) {
                // Invalid pattern; reported below like a mismatch.
            }
        }
        if (parsed == null) {
            throw new IllegalArgumentException(methodName + ": " + "date '" + date + "' does not match format '"
                    + format + "'");
        }
        return parsed.getTime();
    }

    /**
     * Converts a delta in the given time unit to milliseconds.
     *
     * @param methodName the name of the calling method, used in the error message
     * @param delta the delta in <code>timeUnit</code>
     * @param timeUnit the time unit name, as accepted by {@link #toTimeUnit(String)}
     * @return the delta in milliseconds
     * @throws IllegalArgumentException If the time unit is not supported.
     */
    public static long toMillis(String methodName, long delta, String timeUnit) {
        TimeUnit unit = toTimeUnit(timeUnit);
        if (unit == null) {
            throw new IllegalArgumentException(methodName + ": " + "time unit '" + timeUnit + "' not supported");
        }
        return unit.toMillis(delta);
    }

    /**
     * Returns the <code>TimeUnit</code> of the given name, ignoring case and surrounding whitespace; the
     * singular form is accepted too ("minute" and "Minutes" both give <code>MINUTES</code>).
     *
     * @param timeUnit the time unit name
     * @return the time unit, or null if <code>timeUnit</code> is null or names no time unit
     */
    public static TimeUnit toTimeUnit(String timeUnit) {
        if (timeUnit == null) {
            return null;
        }
        String name = timeUnit.trim().toUpperCase(Locale.ROOT);
        for (TimeUnit unit : TimeUnit.values()) {
            if (unit.name().equals(name) || unit.name().equals(name + "S")) {
                return unit;
            }
        }
        return null;
    }
}
