package braberix.shaded.com.braberix.config.units;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DataSizeTest {

    @Test
    void parsesNumberAndBinaryUnitIgnoringCase() {
        assertEquals(512L, DataSize.parse("512").toBytes());
        assertEquals(10240L, DataSize.parse("10KB").toBytes());
        assertEquals(1536L, DataSize.parse(" 1.5 kib ").toBytes());
        assertEquals(2L, DataSize.parse("2.7").toBytes());
    }

    @Test
    void rejectsTextThatIsNotADataSize() {
        for (String bad : new String[] {"10XB", "abc", null, "99999999999G"}) {
            assertThrows(IllegalArgumentException.class, () -> DataSize.parse(bad), String.valueOf(bad));
        }
    }
}
