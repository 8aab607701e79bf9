package braberix.shaded.com.braberix.template.functions;

import braberix.shaded.com.braberix.output.formatter.DateValueFormatter;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * Dates and times for templates and scripts, imported with <code>import: {dateTime: _dt}</code>
 * and used as, for example, <code>${_dt.now('yyyy-MM-dd')}</code>. Patterns are those of
 * {@link DateTimeFormatter}; times are in UTC unless a time zone is given.
 */
public class DateTimeFunctions {

    /**
     * Returns the current time in ISO-8601 format, UTC.
     */
    public String now() {
        return DateTimeFormatter.ISO_INSTANT.format(Instant.now());
    }

    /**
     * Returns the current time in the specified pattern, UTC.
     */
    public String now(String pattern) {
        return now(pattern, "UTC");
    }

    /**
     * Returns the current time in the specified pattern and time zone, for example
     * <code>Europe/Paris</code>.
     */
    public String now(String pattern, String timeZoneId) {
        return DateTimeFormatter.ofPattern(pattern, Locale.US).withZone(ZoneId.of(timeZoneId)).format(Instant.now());
    }

    /**
     * Returns the current time in milliseconds since the epoch.
     */
    public long epochMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Returns the current time in seconds since the epoch.
     */
    public long epochSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Returns the current time plus the specified amount of a unit, in the specified pattern, UTC.
     *
     * @param amount the amount to add; negative to subtract
     * @param unit a {@link ChronoUnit} name, in any case, for example <code>days</code>
     * @param pattern the pattern of the result
     */
    public String plus(long amount, String unit, String pattern) {
        ZonedDateTime time = ZonedDateTime.now(ZoneOffset.UTC).plus(amount, ChronoUnit.valueOf(unit.trim().toUpperCase()));
        return DateTimeFormatter.ofPattern(pattern, Locale.US).format(time);
    }

    /**
     * Formats a date (a <code>Date</code>, <code>Calendar</code>, epoch milliseconds or
     * <code>Instant</code>) in the specified pattern, UTC.
     */
    public String format(Object date, String pattern) {
        DateValueFormatter formatter = new DateValueFormatter();
        formatter.setPattern(pattern);
        return formatter.format(date);
    }
}
