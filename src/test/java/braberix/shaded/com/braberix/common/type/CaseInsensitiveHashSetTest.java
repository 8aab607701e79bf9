package braberix.shaded.com.braberix.common.type;

import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CaseInsensitiveHashSetTest {

    @Test
    void containsIgnoresCase() {
        Set<String> set = new CaseInsensitiveHashSet();
        set.add("Rank");
        set.add("RANK");

        assertEquals(1, set.size());
        assertTrue(set.contains("rank"));
        assertFalse(set.contains(42));
        assertTrue(set.remove("rAnK"));
        assertTrue(set.isEmpty());
    }
}
