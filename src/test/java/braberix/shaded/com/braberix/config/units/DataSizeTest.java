package braberix.shaded.com.braberix.config.units;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DataSizeTest {

    @Test
    void parsesNumberAndBinaryUnitIgnoringCase() {
        assertEquals(512L, DataSize.parse("512").toBytes());
        assertEquals(7L, DataSize.parse("7 bytes").toBytes());
        assertEquals(10240L, DataSize.parse("10KB").toBytes());
        assertEquals(1536L, DataSize.parse(" 1.5 kib ").toBytes());
        assertEquals(3L * 1024 * 1024, DataSize.parse("3m").toBytes());
        assertEquals(2L * 1024 * 1024 * 1024, DataSize.parse("2Gb").toBytes());
        assertEquals(2L, DataSize.parse("2.7").toBytes());
    }

    @Test
    void rejectsTextThatIsNotADataSize() {
        for (String bad : new String[] {"10XB", "abc", "-1KB", "1 2", "", null, "99999999999G"}) {
            assertThrows(IllegalArgumentException.class, () -> DataSize.parse(bad), String.valueOf(bad));
        }
    }
}
