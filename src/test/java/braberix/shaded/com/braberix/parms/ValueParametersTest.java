/*
 * Checks the value parameters: constants, the current time, a value derived from another
 * parameter, picks from a list or from file lines, random numbers and dates within a range, and a
 * file read as text or as bytes. Each test calls getValue on a context backed by a parameters map
 * with no defaults, and stores entries itself wherever a parameter reads one.
 */
package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.context.ContextBase;
import braberix.shaded.com.braberix.context.MapBackedParameters;
import braberix.shaded.com.braberix.tdm.AbsoluteRangeDateTimeGenerator;
import braberix.shaded.com.braberix.tdm.ListElementsSelector;
import braberix.shaded.com.braberix.tdm.NumberGenerator;
import braberix.shaded.com.braberix.tdm.RelativeDateTimeFunction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ValueParametersTest {

    /**
     * Parameters map with no defaults, used as the context of every getValue call.
     */
    private final Context mContext = new ContextBase(new MapBackedParameters(null)) {};

    @TempDir
    Path mDir;

    @Test
    void constantCurrentAndDependentValues() {
        assertEquals(42, new ConstantParameter(42).getValue(mContext));

        // The returned time must fall between two clock reads taken around the call, in
        // milliseconds since the epoch.
        long before = System.currentTimeMillis();
        long now = (Long) new CurrentDateTimeParameter().getValue(mContext);
        assertTrue(now >= before && now <= System.currentTimeMillis());

        // "later" is "now" plus 2 hours, from the value already collected under "now".
        RelativeDateTimeFunction plus2h = new RelativeDateTimeFunction();
        plus2h.setDeltaValue(2);
        plus2h.setTimeUnitAsString("hours");
        ParameterDependentParameter later = new ParameterDependentParameter();
        later.setDependencyParameterName("now");
        later.setDependency(plus2h);
        mContext.getParameters().put("now", 1000);
        // The Integer 1000 stored under now comes back as a long: 1000 + 2 × 3,600,000 = 7,201,000
        // ms.
        assertEquals(1000L + 2 * 3600_000L, later.getValue(mContext));
    }

    @Test
    void listPickFromListAndFromFile() throws Exception {
        List<Object> colors = List.of("red", "green", "blue");
        assertEquals(colors, new ListElementsParameter(colors).getValue(mContext));
        // A selector with count 1 returns one element itself, not a list. A count above the list
        // size returns every element, in an order that the set comparison ignores.
        assertTrue(colors.contains(new ListElementsParameter(new ListElementsSelector(colors, 1)).getValue(mContext)));
        List<?> all = (List<?>) new ListElementsParameter(new ListElementsSelector(colors, Integer.MAX_VALUE)).getValue(mContext);
        assertEquals(new HashSet<>(colors), new HashSet<>(all));

        File names = mDir.resolve("names.txt").toFile();
        // The leading and trailing spaces, the CRLF ending, the empty line and the blank line all
        // drop out, leaving exactly ann, bob and cid.
        Files.writeString(names.toPath(), " ann \r\n\nbob\n  \ncid\n");
        List<String> lines = List.of("ann", "bob", "cid");
        assertEquals(lines, new ListElementsFromFileParameter(new FileParameter(names)).getValue(mContext));
        assertTrue(lines.contains(new ListElementsFromFileParameter(new FileParameter(names), 1).getValue(mContext)));
    }

    @Test
    void numberAndDateInTheirRange() throws Exception {
        RandomNumberParameter dice = new RandomNumberParameter(new NumberGenerator(1, 6));
        Set<Object> seen = new HashSet<>();
        // Draws are inclusive at both ends, and 300 of them are expected to reach each of the six
        // values.
        for (int i = 0; i < 300; i++) {
            long n = (Long) dice.getValue(mContext);
            assertTrue(n >= 1 && n <= 6, "number " + n);
            seen.add(n);
        }
        assertEquals(6, seen.size());

        // lo and hi are parsed with the same pattern as the generator's bounds, so each generated
        // time must lie between them inclusive.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lo = format.parse("2020-01-01 00:00").getTime();
        long hi = format.parse("2020-01-31 23:59").getTime();
        RandomDateTimeParameter when = new RandomDateTimeParameter(
            new AbsoluteRangeDateTimeGenerator("2020-01-01 00:00", "2020-01-31 23:59", "yyyy-MM-dd HH:mm"));
        for (int i = 0; i < 100; i++) {
            long t = (Long) when.getValue(mContext);
            assertTrue(t >= lo && t <= hi, "date " + t);
        }
    }

    @Test
    void fileTextOrBytes() throws Exception {
        File file = mDir.resolve("data.txt").toFile();
        // é is one byte in ISO-8859-1, and read back with that charset the file gives the same
        // four characters.
        Files.write(file.toPath(), "caf\u00e9".getBytes(StandardCharsets.ISO_8859_1));
        FileParameter text = new FileParameter(file);
        text.setCharsetName("ISO-8859-1");
        assertEquals("caf\u00e9", text.getValue(mContext));

        FileParameter bytes = new FileParameter(file);
        // In binary mode the raw bytes come back as a byte array, with no charset applied.
        bytes.setIsBinary(true);
        assertArrayEquals("caf\u00e9".getBytes(StandardCharsets.ISO_8859_1), (byte[]) bytes.getValue(mContext));

        File missing = mDir.resolve("missing.txt").toFile();
        // A missing file fails with an unchecked exception whose message names the path.
        UncheckedIOException e = assertThrows(UncheckedIOException.class, () -> new FileParameter(missing).getValue(mContext));
        assertTrue(e.getMessage().contains(missing.getPath()), e.getMessage());
    }
}
