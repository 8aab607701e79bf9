package braberix.shaded.com.braberix.match;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Text comparison operations. The name of each operation is its DSL key; the declaration order is
 * the order in which a DSL map is searched for an operation key.
 */
public enum TextMatchOp {

    /** The target equals the operand; a null operand matches an absent target. */
    EQUALS("equals") {
        @Override
        public boolean match(String target, String operand) {
            return Objects.equals(target, operand);
        }
    },
    /** The target differs from the operand; a null operand matches a present target. */
    NOT_EQUALS("notEquals") {
        @Override
        public boolean match(String target, String operand) {
            return !Objects.equals(target, operand);
        }
    },
    /** The target equals the operand, ignoring case. */
    EQUALS_IGNORE_CASE("equalsIgnoreCase") {
        @Override
        public boolean match(String target, String operand) {
            return target != null && operand != null && target.equalsIgnoreCase(operand);
        }
    },
    /** The target starts with the operand. */
    STARTS_WITH("startsWith") {
        @Override
        public boolean match(String target, String operand) {
            return target != null && operand != null && target.startsWith(operand);
        }
    },
    /** The target ends with the operand. */
    ENDS_WITH("endsWith") {
        @Override
        public boolean match(String target, String operand) {
            return target != null && operand != null && target.endsWith(operand);
        }
    },
    /** The target contains the operand. */
    CONTAINS("contains") {
        @Override
        public boolean match(String target, String operand) {
            return target != null && operand != null && target.contains(operand);
        }
    },
    /** The whole target matches the operand as a regular expression. */
    LIKE("like") {
        @Override
        public boolean match(String target, String operand) {
            if (target == null || operand == null) {
                return false;
            }
            Pattern pattern = PATTERNS.get(operand);
            if (pattern == null) {
                try {
                    pattern = Pattern.compile(operand);
                }
                catch (RuntimeException e) {
                    throw new IllegalArgumentException(CLASS_NAME + ".LIKE.match(String target, String operand): "
                            + "invalid regular expression '" + operand + "'", e);
                }
                PATTERNS.put(operand, pattern);
            }
            return pattern.matcher(target).matches();
        }
    },
    /** The target is present; the operand is ignored. */
    EXISTS("exists") {
        @Override
        public boolean match(String target, String operand) {
            return target != null;
        }
    };

    private static final String CLASS_NAME = TextMatchOp.class.getName();

    /** Compiled LIKE patterns by expression. */
    private static final ConcurrentHashMap<String, Pattern> PATTERNS = new ConcurrentHashMap<>();

    private final String mName;

    TextMatchOp(String name) {
        mName = name;
    }

    /**
     * Returns the name of this operation, which is also its DSL key.
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns true if the target text satisfies this operation with the given operand.
     *
     * @param target the text to test; may be null when the value is absent
     * @param operand the value to compare with; may be null
     */
    public abstract boolean match(String target, String operand);

    /**
     * Returns an iterator over the operations in declaration order.
     */
    public static Iterator<TextMatchOp> iterator() {
        return Arrays.asList(values()).iterator();
    }

    /**
     * Returns the operation of the given name, ignoring case.
     *
     * @throws IllegalArgumentException if no operation has that name
     */
    public static TextMatchOp fromName(String name) {
        for (TextMatchOp op : values()) {
            if (op.mName.equalsIgnoreCase(name)) {
                return op;
            }
        }
        throw new IllegalArgumentException(CLASS_NAME + ".fromName(String name): "
                + "unsupported match operation '" + name + "'");
    }

    @Override
    public String toString() {
        return mName;
    }
}
