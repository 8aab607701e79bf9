package braberix.shaded.com.braberix.output.formatter;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a <code>java.time</code> pattern in a time zone. Without a pattern the ISO-8601
 * offset date-time format is used, and without a time zone UTC.
 */
public class DateValueFormatter {

    private static final String CLASS_NAME = DateValueFormatter.class.getName();

    private String mPattern = null;
    private ZoneId mZoneId = ZoneOffset.UTC;
    private volatile DateTimeFormatter mFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME.withZone(ZoneOffset.UTC);

    /**
     * Sets the pattern, e.g. <code>yyyy-MM-dd'T'HH:mm:ss.SSS'Z'</code>; null means ISO-8601.
     */
    public void setPattern(String pattern) {
        mPattern = pattern;
        mFormatter = buildFormatter();
    }

    /**
     * Sets the time zone, e.g. <code>GMT</code>, <code>America/New_York</code> or <code>GMT+02:00</code>.
     * The id is matched ignoring case, since generated configs pass it upper-cased; null means UTC.
     *
     * @throws IllegalArgumentException if the id names no time zone
     */
    public void setTimeZoneID(String timeZoneID) {
        mZoneId = (timeZoneID == null) ? ZoneOffset.UTC : toZoneId(timeZoneID);
        mFormatter = buildFormatter();
    }

    /**
     * Formats a <code>Date</code>, <code>Calendar</code>, epoch milliseconds or a temporal such as an
     * <code>Instant</code>; null gives null.
     */
    public String format(Object value) {
        final String methodSpec = CLASS_NAME + ".format(Object value)";
        if (value == null) {
            return null;
        }
        TemporalAccessor temporal;
        if (value instanceof Date) {
            temporal = ((Date) value).toInstant();
        }
        else if (value instanceof Calendar) {
            temporal = ((Calendar) value).toInstant();
        }
        else if (value instanceof Number) {
            temporal = Instant.ofEpochMilli(((Number) value).longValue());
        }
        else if (value instanceof TemporalAccessor) {
            temporal = (TemporalAccessor) value;
        }
        else {
            throw new IllegalArgumentException(methodSpec + ": " + "not a date: " + value);
        }
        return mFormatter.format(temporal);
    }

    private DateTimeFormatter buildFormatter() {
        DateTimeFormatter formatter = (mPattern == null)
                ? DateTimeFormatter.ISO_OFFSET_DATE_TIME : DateTimeFormatter.ofPattern(mPattern, Locale.US);
        return formatter.withZone(mZoneId);
    }

    private static ZoneId toZoneId(String id) {
        for (String zoneId : ZoneId.getAvailableZoneIds()) {
            if (zoneId.equalsIgnoreCase(id)) {
                return ZoneId.of(zoneId);
            }
        }
        try {
            return ZoneId.of(id);
        }
        catch (RuntimeException e) {
            throw new IllegalArgumentException(CLASS_NAME + ".setTimeZoneID(String timeZoneID)" + ": "
                    + "invalid timeZoneID=" + id, e);
        }
    }
}
