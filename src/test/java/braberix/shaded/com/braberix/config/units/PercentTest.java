package braberix.shaded.com.braberix.config.units;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PercentTest {

    @Test
    void parsesPercentNumberWithOptionalSign() {
        assertEquals(25.0, Percent.parse("25%").value());
        assertEquals(12.5, Percent.parse(" 12.5 % ").value());
        assertEquals(100.0, Percent.parse("100").value());
    }

    @Test
    void rejectsNonNumbersAndValuesOutsideZeroToHundred() {
        for (String bad : new String[] {"abc", "101%", "NaN", null}) {
            assertThrows(IllegalArgumentException.class, () -> Percent.parse(bad), String.valueOf(bad));
        }
    }
}
