package braberix.shaded.com.apimastery.config;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ImmutableConfigBaseTest {

    @Test
    void typedGettersConvertNumbersAndStringsAndFallBackToDefaults() {
        ConfigGroup group = new ConfigGroup("ImmutableConfigBaseTest",
                new MemoryConfigResource(false, new MemoryConfigNodeLoader() {})) {};
        ConfigEngine engine = new ConfigEngine();
        engine.setValue("level", null, group, "int", " 42 ");
        engine.setValue("level", null, group, "long", 5L);
        engine.setValue("level", null, group, "double", "2.5");
        engine.setValue("level", null, group, "bool", "TRUE");
        engine.setValue("level", null, group, "zero", 0);
        engine.setValue("level", null, group, "text", "x");
        Config config = new ConfigImpl(engine, List.of("level"), null);

        assertEquals(42, config.getInteger(group, "int", -1));
        assertEquals(42L, config.getLong(group, "int", -1L));
        assertEquals(5, config.getInteger(group, "long", -1));
        assertEquals(2.5, config.getDouble(group, "double", -1.0));
        assertTrue(config.getBoolean(group, "bool", false));
        assertFalse(config.getBoolean(group, "zero", true));

        assertEquals(-1, config.getInteger(group, "text", -1));
        assertTrue(config.getBoolean(group, "text", true));
        assertEquals(7L, config.getLong(group, "missing", 7L));
        assertNull(config.getString(group, "missing"));
    }
}
