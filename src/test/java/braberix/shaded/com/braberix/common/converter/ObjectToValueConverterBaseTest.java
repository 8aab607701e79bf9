package braberix.shaded.com.braberix.common.converter;

import org.junit.jupiter.api.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ObjectToValueConverterBaseTest {

    @Test
    void convertsTextNumbersAndFirstOfSeveralValues() {
        assertEquals(Integer.valueOf(42), new ObjectToIntegerConverter().convert(" 42 "));
        assertEquals(Long.valueOf(3), new ObjectToLongConverter().convert(3.9));
        assertEquals(Short.valueOf((short) 7), new ObjectToShortConverter().convert(Arrays.asList("7", "8")));
        assertEquals(Float.valueOf(1.5f), new ObjectToFloatConverter().convert(new Object[] {"1.5"}));
        assertEquals(Boolean.TRUE, new ObjectToBooleanConverter().convert(" TRUE "));
        assertEquals(Boolean.FALSE, new ObjectToBooleanConverter().convert("yes"));
        assertNull(new ObjectToIntegerConverter().convert(null));
        assertNull(new ObjectToIntegerConverter().convert(Collections.emptyList()));
    }

    @Test
    void convertsDatetimeTextWithTheFormatToEpochMillis() throws Exception {
        ObjectToEpochConverter converter = new ObjectToEpochConverter("yyyy-MM-dd");
        long expected = new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02").getTime();
        assertEquals(Long.valueOf(expected), converter.convert("2020-01-02"));
        assertEquals(Long.valueOf(expected), converter.convert(new Date(expected)));
        assertEquals(Long.valueOf(5), converter.convert(5));
        assertThrows(IllegalArgumentException.class, () -> converter.convert("02/01/2020"));
    }

    @Test
    void textThatIsNotANumberIsRejected() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new ObjectToIntegerConverter().convert("4x2"));
        assertEquals(ObjectToIntegerConverter.class.getName() + ".convert(Object source): cannot convert '4x2' to Integer",
                e.getMessage());
    }
}
