package braberix.shaded.com.braberix.common.type;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UnmodifiableMultiValueMapTest {

    @Test
    void readsThroughToTheWrappedMapAndRejectsChanges() {
        CaseInsensitiveMultiValueMap<String> delegate = new CaseInsensitiveMultiValueMap<String>();
        delegate.add("Name", "a");
        MultiValueMap<String, String> map = new UnmodifiableMultiValueMap<String, String>(delegate);

        assertEquals("a", map.first("NAME"));
        delegate.add("name", "b");
        assertEquals(2, map.get("nAmE").size());

        assertThrows(UnsupportedOperationException.class, () -> map.add("x", "y"));
        assertThrows(UnsupportedOperationException.class, () -> map.get("name").add("c"));
        assertThrows(UnsupportedOperationException.class, () -> map.keySet().clear());
        assertThrows(UnsupportedOperationException.class, () -> map.entrySet().iterator().next().getValue().clear());
    }

    @Test
    void namedValuesAccessorSeesTheMapThroughTheWrapper() {
        CaseInsensitiveMultiValueMap<String> delegate = new CaseInsensitiveMultiValueMap<String>();
        delegate.add("Q", "1");
        delegate.add("q", "2");
        NamedValuesAccessor<String> accessor = new NamedValuesAccessorMapAdapter<String>(delegate);

        assertEquals(2, accessor.count("Q"));
        assertEquals("2", accessor.get("q", 1));
        assertTrue(accessor.contain("Q"));
        assertEquals(accessor, new NamedValuesAccessorMapAdapter<String>(delegate));
        assertEquals(accessor.get("q"), accessor.get("Q"));
    }
}
