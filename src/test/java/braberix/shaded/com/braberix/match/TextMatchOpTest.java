/*
 * Pins down the TextMatchOp operations, each comparing an actual value with an expected one.
 * EQUALS and NOT_EQUALS treat two nulls as equal, while the case-insensitive and suffix checks are
 * false on a null actual value. LIKE must match the whole value, and EXISTS tests only that the
 * actual value is non-null. It also covers name lookup, iteration order and, through
 * RefParameterTextMatcher, negation.
 */
package braberix.shaded.com.braberix.match;

import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.parms.ParameterBase;
import braberix.shaded.com.braberix.parms.match.RefParameterTextMatcher;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TextMatchOpTest {

    @Test
    void everyOperationDoesWhatItsNameSays() {
        assertTrue(TextMatchOp.EQUALS.match("abc", "abc"));
        assertFalse(TextMatchOp.EQUALS.match("abc", "ABC"));
        // Two nulls are equal for EQUALS and so not different for NOT_EQUALS, but
        // EQUALS_IGNORE_CASE is false on them.
        assertTrue(TextMatchOp.EQUALS.match(null, null));
        assertTrue(TextMatchOp.NOT_EQUALS.match("abc", "abd"));
        assertTrue(TextMatchOp.NOT_EQUALS.match("abc", null));
        assertFalse(TextMatchOp.NOT_EQUALS.match(null, null));
        assertTrue(TextMatchOp.EQUALS_IGNORE_CASE.match("abc", "ABC"));
        assertFalse(TextMatchOp.EQUALS_IGNORE_CASE.match(null, null));
        assertTrue(TextMatchOp.STARTS_WITH.match("abc", "ab"));
        assertFalse(TextMatchOp.STARTS_WITH.match("abc", "bc"));
        assertTrue(TextMatchOp.ENDS_WITH.match("abc", "bc"));
        assertFalse(TextMatchOp.ENDS_WITH.match(null, "bc"));
        assertTrue(TextMatchOp.CONTAINS.match("abc", "b"));
        assertFalse(TextMatchOp.CONTAINS.match("abc", "x"));
        // LIKE needs a full match: "xa123" fails though "a123" inside it would match.
        assertTrue(TextMatchOp.LIKE.match("a123", "a[0-9]+"));
        assertFalse(TextMatchOp.LIKE.match("xa123", "a[0-9]+"));
        // A pattern that does not compile surfaces as IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> TextMatchOp.LIKE.match("a", "("));
        // EXISTS ignores the expected value, and an empty string still counts as existing.
        assertTrue(TextMatchOp.EXISTS.match("", "ignored"));
        assertFalse(TextMatchOp.EXISTS.match(null, "ignored"));

        // fromName accepts "NOTEQUALS" for NOT_EQUALS and throws for an unknown name.
        assertSame(TextMatchOp.NOT_EQUALS, TextMatchOp.fromName("NOTEQUALS"));
        assertThrows(IllegalArgumentException.class, () -> TextMatchOp.fromName("matches"));
        List<TextMatchOp> order = new ArrayList<>();
        // The iterator yields every constant, EQUALS first.
        for (Iterator<TextMatchOp> it = TextMatchOp.iterator(); it.hasNext(); ) {
            order.add(it.next());
        }
        assertEquals(TextMatchOp.EQUALS, order.get(0));
        assertEquals(TextMatchOp.values().length, order.size());
    }

    @Test
    void negationInvertsTheResultOfEveryOperation() {
        // The parameter returns the Long 42, and the assertions below expect it compared as the
        // text "42".
        RefParameterTextMatcher matcher = new RefParameterTextMatcher(new ParameterBase() {
            @Override
            protected Object doGetValue(Context context) {
                return 42L;
            }
        });
        matcher.setValue("4");
        for (TextMatchOp op : TextMatchOp.values()) {
            matcher.setMatchOp(op);
            matcher.setNegate(false);
            // A null context is passed since this parameter ignores it.
            boolean plain = matcher.match(null);
            // The operation's name labels any failure, so the failing constant is visible.
            assertEquals(op.match("42", "4"), plain, op.getName());
            matcher.setNegate(true);
            assertEquals(!plain, matcher.match(null), op.getName());
        }
    }
}
