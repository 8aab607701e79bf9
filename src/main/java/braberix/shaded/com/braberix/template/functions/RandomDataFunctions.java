package braberix.shaded.com.braberix.template.functions;

import braberix.shaded.com.braberix.tdm.RandomUtils;
import braberix.shaded.com.braberix.tdm.txt.TokenGenerator;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Random data for templates and scripts, imported with <code>import: {random: _rand}</code> and
 * used as, for example, <code>${_rand.uuid()}</code>.
 */
public class RandomDataFunctions {

    /**
     * Returns a new random UUID.
     */
    public String uuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns a random number between <code>min</code> and <code>max</code>, both inclusive.
     */
    public long number(long min, long max) {
        return RandomUtils.pickRandomLongBetween(min, max);
    }

    /**
     * Returns a random token that follows the specified pattern, for example
     * <code>[A-Z]{3}-\d{6}</code>.
     */
    public String token(String pattern) {
        return new TokenGenerator(pattern).generateValue();
    }

    /**
     * Returns one of the specified values at random; null for an empty list.
     */
    public Object pick(List<?> values) {
        return values.isEmpty() ? null : values.get(RandomUtils.pickRandomIntegerBetween(0, values.size() - 1));
    }

    /**
     * Returns one of the specified values at random; null for none.
     */
    public Object pick(Object... values) {
        return pick(Arrays.asList(values));
    }
}
