package braberix.shaded.com.braberix.common.base64;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class Base64UtilsTest {

    @Test
    void encodesTextInTheGivenCharsetAndDecodesItBack() {
        assertEquals("w6k=", Base64Utils.encode("\u00e9", "UTF-8"));
        assertEquals("6Q==", Base64Utils.encode("\u00e9", "ISO-8859-1"));
        assertEquals("\u00e9", Base64Utils.decode("w6k=", "UTF-8"));
        assertNull(Base64Utils.encode(null, "UTF-8"));

        // Long input stays on one line (the DSL puts it into XML attribute values).
        String encoded = Base64Utils.encode(new byte[300]);
        assertFalse(encoded.contains("\n") || encoded.contains("\r"));
        assertArrayEquals(new byte[300], Base64Utils.decode(encoded));
    }

    @Test
    void rejectsUnknownCharsetAndInvalidBase64() {
        assertThrows(IllegalArgumentException.class, () -> Base64Utils.encode("x", "NO-SUCH-CHARSET"));
        assertThrows(IllegalArgumentException.class, () -> Base64Utils.decode("not base64!", "UTF-8"));
    }
}
