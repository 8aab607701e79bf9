package braberix.shaded.com.braberix.output.placeholder;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.output.formatter.DateValueFormatter;

import java.time.Instant;

/**
 * A placeholder whose value is the current date and time, formatted by its formatter (ISO-8601 UTC
 * if none is set).
 */
public class CurrentDateTimePlaceholder extends PlaceholderBase {

    private static final DateValueFormatter DEFAULT_FORMATTER = new DateValueFormatter();

    private DateValueFormatter mFormatter = null;

    /**
     * Sets the formatter of the date and time.
     */
    public void setFormatter(DateValueFormatter formatter) {
        mFormatter = formatter;
    }

    @Override
    public Object getValue(Context ctx) {
        return ((mFormatter != null) ? mFormatter : DEFAULT_FORMATTER).format(Instant.now());
    }
}
