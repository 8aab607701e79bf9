package braberix.shaded.com.braberix.common.converter;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ObjectToArrayConverterBaseTest {

    @Test
    void convertsEachElementAndWrapsASingleValue() {
        assertArrayEquals(new Integer[] {1, 2}, new ObjectToIntegerArrayConverter().convert(Arrays.asList("1", 2L)));
        assertArrayEquals(new Double[] {0.5}, new ObjectToDoubleArrayConverter().convert("0.5"));
        assertArrayEquals(new Boolean[] {true, false},
                new ObjectToBooleanArrayConverter().convert(new String[] {"true", "no"}));
        // Text is not split.
        assertThrows(IllegalArgumentException.class, () -> new ObjectToLongArrayConverter().convert("1,2"));
        assertNull(new ObjectToShortArrayConverter().convert(null));
    }

    @Test
    void byteArrayConverterTakesBytesTextOrNumbers() {
        byte[] bytes = {1, 2};
        ObjectToByteArrayConverter converter = new ObjectToByteArrayConverter();
        assertArrayEquals(bytes, converter.convert(bytes));
        assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9}, converter.convert("\u00e9"));
        assertArrayEquals(new byte[] {1, 2}, converter.convert(Arrays.asList(1, "2")));
    }
}
