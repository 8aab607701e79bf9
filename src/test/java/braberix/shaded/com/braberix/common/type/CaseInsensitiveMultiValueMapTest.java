package braberix.shaded.com.braberix.common.type;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CaseInsensitiveMultiValueMapTest {

    @Test
    void keysIgnoreCaseAndValuesKeepTheirOrder() {
        CaseInsensitiveMultiValueMap<String> map = new CaseInsensitiveMultiValueMap<String>();
        map.add("Accept", "text/html");
        map.add("ACCEPT", "application/json");
        map.add("Host", "localhost");

        assertEquals(Arrays.asList("text/html", "application/json"), map.get("accept"));
        assertEquals("text/html", map.first("aCcEpT"));
        assertTrue(map.containsKey("HOST"));
        assertEquals(Arrays.asList("accept", "host"), List.copyOf(map.keySet()));
        assertEquals("{accept=text/html, host=localhost}", map.toSingleValueMap().toString());

        map.set("accept", "*/*");
        assertEquals(Collections.singletonList("*/*"), map.get("Accept"));
        map.putAll(Collections.singletonMap("HOST", Collections.singletonList("example")));
        assertEquals("example", map.first("host"));
        map.remove("Host");
        assertFalse(map.containsKey("host"));
        assertNull(map.first("missing"));
    }
}
