package braberix.shaded.com.braberix.common.converter;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ObjectToValueConverterBaseTest {

    @Test
    void convertsTextAndTheFirstOfSeveralValues() {
        assertEquals(Integer.valueOf(42), new ObjectToIntegerConverter().convert(" 42 "));
        assertEquals(Integer.valueOf(7), new ObjectToIntegerConverter().convert(Arrays.asList("7", "8")));
        assertNull(new ObjectToIntegerConverter().convert(null));
        assertNull(new ObjectToIntegerConverter().convert(Collections.emptyList()));
    }

    @Test
    void textThatIsNotANumberIsRejected() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new ObjectToIntegerConverter().convert("4x2"));
        assertEquals(ObjectToIntegerConverter.class.getName() + ".convert(Object source): cannot convert '4x2' to Integer",
                e.getMessage());
    }
}
