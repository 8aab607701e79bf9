/*
 * Checks that ParametersProcessor puts its default parameters into the context first, then
 * evaluates each configured parameter in list order, so a parameter can read values stored by
 * earlier ones. It also checks a parameter's default and type converter. A snapshot parameter must
 * keep its first value across contexts, an unnamed parameter must still be evaluated, and the map
 * backing the context must be left unchanged.
 */
package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.common.converter.ObjectToLongConverter;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.context.ContextBase;
import braberix.shaded.com.braberix.context.MapBackedParameters;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ParametersProcessorTest {

    /** A parameter whose raw value is the named parameter already collected, plus a call count. */
    private static class Echo extends ParameterBase {
        private final String mSource;
        /**
         * Counts doGetValue calls, so the test can tell whether a value was computed again or
         * reused.
         */
        private final AtomicInteger mCalls = new AtomicInteger();

        Echo(String name, String source) {
            setName(name);
            mSource = source;
        }

        @Override
        protected Object doGetValue(Context context) {
            mCalls.incrementAndGet();
            // Reads whatever is already stored under the source name, so the result depends on the
            // order the processor evaluates parameters.
            return context.getParameters().get(mSource);
        }
    }

    @Test
    void defaultsFirstThenEachParameterInOrderWithDefaultAndConversion() {
        Map<String, Object> simletDefaults = new LinkedHashMap<>();
        simletDefaults.put("region", "us");
        Context ctx = new ContextBase(new MapBackedParameters(simletDefaults)) { };

        Echo copy = new Echo("copy", "region");
        Echo converted = new Echo("count", "missing");
        converted.setDefault("7");
        converted.setTypeConverter(new ObjectToLongConverter());
        Echo snapshot = new Echo("frozen", "copy");
        snapshot.setIsSnapshot(true);
        Echo unnamed = new Echo(null, "region");

        ParametersProcessor processor = new ParametersProcessor();
        // Processor defaults win over the context's own, so copy reads eu rather than the us given
        // to the map.
        processor.setDefaultParameters(Collections.singletonMap("region", "eu"));
        processor.setParameters(Arrays.asList(copy, converted, snapshot, unnamed));
        processor.process(ctx);

        MapBackedParameters parameters = ctx.getParameters();
        assertEquals("eu", parameters.get("copy"));
        // count reads a parameter that is never stored, so it falls back to the default "7", which
        // the converter turns into 7L.
        assertEquals(7L, parameters.get("count"));
        assertEquals("eu", parameters.get("frozen"));
        assertEquals(1, unnamed.mCalls.get());
        // The processor default reached the context without being written into simletDefaults.
        assertEquals("us", simletDefaults.get("region"));

        Context next = new ContextBase(new MapBackedParameters(simletDefaults)) { };
        // An explicit null entry still counts as present, and the next process call replaces it
        // with the processor default ap.
        next.getParameters().put("region", null);
        assertTrue(next.getParameters().contains("region"));
        assertNull(next.getParameters().get("region"));
        processor.setDefaultParameters(Collections.singletonMap("region", "ap"));
        processor.process(next);
        assertEquals("ap", next.getParameters().get("copy"));
        // frozen keeps eu from the first context, and a single call in total shows the snapshot
        // was not evaluated again.
        assertEquals("eu", next.getParameters().get("frozen"));
        assertEquals(1, snapshot.mCalls.get());
    }
}
