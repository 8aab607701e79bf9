package braberix.shaded.com.braberix.common.converter;

import braberix.shaded.com.braberix.util.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts a datetime to milliseconds since the epoch: text is parsed with the datetime pattern given at
 * construction, a number is taken as milliseconds, and a <code>Date</code> or <code>Calendar</code> gives
 * its time.
 */
public class ObjectToEpochConverter extends ObjectToValueConverterBase<Long> {

    private static final Class<?> CLASS = ObjectToEpochConverter.class;
    private static final String CLASS_NAME = CLASS.getName();

    private final String mFormat;

    /**
     * Creates a converter for datetime text in the given <code>SimpleDateFormat</code> pattern.
     *
     * @param format the datetime pattern
     */
    public ObjectToEpochConverter(String format) {
        super(Long.class);
        mFormat = format;
    }

    @Override
    protected Long convertValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        final String METHOD_NAME = CLASS_NAME + ".convert(Object source)";
        return DateTimeUtils.toMillis(METHOD_NAME, value.toString().trim(), mFormat);
    }
}
