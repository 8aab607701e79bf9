/*
 * Tests for DateTimeUtils. One test checks that toMillis parses a date only when the whole text
 * matches a strict pattern, and that every rejection is an IllegalArgumentException whose message
 * starts with the caller label. The other checks that unit names are matched loosely and that an
 * amount is converted to milliseconds.
 */
package braberix.shaded.com.braberix.util;

import org.junit.jupiter.api.Test;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DateTimeUtilsTest {

    @Test
    void parsesDatesThatMatchTheWholePatternOnly() throws Exception {
        // The expected value comes from SimpleDateFormat in the JVM's default time zone, so the
        // assertion holds wherever the test runs.
        long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2021-03-04 05:06").getTime();
        assertEquals(expected, DateTimeUtils.toMillis("m", "2021-03-04 05:06", "yyyy-MM-dd HH:mm"));

        // Each pair is an input and a pattern that must be rejected: an impossible calendar date,
        // trailing text, the wrong layout, a pattern SimpleDateFormat cannot compile, and a null
        // input.
        for (String[] bad : new String[][] {
                {"2021-02-30", "yyyy-MM-dd"},        // not lenient
                {"2021-03-04 trailing", "yyyy-MM-dd"},
                {"04/03/2021", "yyyy-MM-dd"},
                {"2021-03-04", "bad pattern q"},
                {null, "yyyy-MM-dd"}}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> DateTimeUtils.toMillis("Caller.method()", bad[0], bad[1]));
            // The message is passed as the assertion's failure text, so a wrong prefix shows the
            // actual message.
            assertTrue(e.getMessage().startsWith("Caller.method(): "), e.getMessage());
        }
    }

    @Test
    void timeUnitsIgnoreCaseAndAcceptSingular() {
        // Surrounding spaces, capitals and the singular form are all accepted.
        assertEquals(TimeUnit.MINUTES, DateTimeUtils.toTimeUnit(" Minutes "));
        assertEquals(TimeUnit.DAYS, DateTimeUtils.toTimeUnit("day"));
        // Unknown or null names yield null rather than an exception.
        assertNull(DateTimeUtils.toTimeUnit("fortnight"));
        assertNull(DateTimeUtils.toTimeUnit(null));

        // Negative amounts convert too: -5 minutes is -5 × 60,000 = -300,000 ms.
        assertEquals(-300_000L, DateTimeUtils.toMillis("m", -5, "minutes"));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> DateTimeUtils.toMillis("m", 1, "weeks"));
        assertEquals("m: time unit 'weeks' not supported", e.getMessage());
    }
}
