/*
 * Checks that generated tokens match regexes equivalent to their patterns, and that malformed
 * patterns fail when the generator is built.
 */
package braberix.shaded.com.braberix.tdm.txt;

import braberix.shaded.com.braberix.parms.RandomTokenParameter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TokenGeneratorTest {

    @Test
    void tokenFitsItsPattern() {
        String[][] patternAndRegex = {
            {"[A-Z]{3}-\\d{6}", "[A-Z]{3}-[0-9]{6}"},
            {"\\u\\l{2,4}\\w", "[A-Z][a-z]{2,4}[A-Za-z0-9_]"},
            {"[a-c_\\d]{5}\\[x\\]\\{", "[a-c_0-9]{5}\\[x\\]\\{"},
        };
        for (String[] pr : patternAndRegex) {
            RandomTokenParameter token = new RandomTokenParameter(new TokenGenerator(pr[0]));
            for (int i = 0; i < 50; i++) {
                String value = (String) token.getValue(null);
                assertTrue(value.matches(pr[1]), pr[0] + " gave " + value);
            }
        }
    }

    @Test
    void badPatternFailsWithClearMessage() {
        // Each pattern breaks one rule: an unclosed class or count, a count with nothing before
        // it, a minimum above the maximum, a non-numeric count, a reversed range, an empty class
        // or a trailing backslash.
        for (String bad : new String[] {"[A-Z", "a{2", "{3}", "a{5,2}", "a{x}", "[z-a]", "[]", "abc\\"}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new TokenGenerator(bad));
            assertTrue(e.getMessage().contains("invalid pattern at position"), e.getMessage());
        }
    }
}
