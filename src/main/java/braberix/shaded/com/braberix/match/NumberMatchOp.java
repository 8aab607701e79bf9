package braberix.shaded.com.braberix.match;

/**
 * Comparison operations on whole numbers, each known by a short name.
 */
public enum NumberMatchOp {

    /** The target equals the operand. */
    EQUALS("eq"),
    /** The target differs from the operand. */
    NOT_EQUALS("neq"),
    /** The target is less than the operand. */
    LESS_THAN("lt"),
    /** The target is less than or equal to the operand. */
    LESS_THAN_OR_EQUAL("lte"),
    /** The target is greater than the operand. */
    GREATER_THAN("gt"),
    /** The target is greater than or equal to the operand. */
    GREATER_THAN_OR_EQUAL("gte");

    private static final String CLASS_NAME = NumberMatchOp.class.getName();

    private final String mName;

    NumberMatchOp(String name) {
        mName = name;
    }

    /**
     * Returns the name of this operation.
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns true if the target compares to the operand as this operation says.
     */
    public boolean match(long target, long operand) {
        switch (this) {
            case EQUALS: return target == operand;
            case NOT_EQUALS: return target != operand;
            case LESS_THAN: return target < operand;
            case LESS_THAN_OR_EQUAL: return target <= operand;
            case GREATER_THAN: return target > operand;
            default: return target >= operand;
        }
    }

    /**
     * Returns the operation of the given name, ignoring case.
     *
     * @throws IllegalArgumentException if no operation has that name
     */
    public static NumberMatchOp fromName(String name) {
        for (NumberMatchOp op : values()) {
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
