package braberix.shaded.com.braberix.predicate;

import braberix.shaded.com.braberix.match.NumberMatchOp;

/**
 * Compares a long value with a fixed operand by a {@link NumberMatchOp}.
 */
public class LongNumberPredicate implements Predicate<Long> {

    private final NumberMatchOp mOperation;
    private final long mOperand;

    /**
     * Creates a predicate of the named operation and the given operand.
     *
     * @throws IllegalArgumentException if no operation has that name
     */
    public LongNumberPredicate(String operationName, long operand) {
        mOperation = NumberMatchOp.fromName(operationName);
        mOperand = operand;
    }

    @Override
    public boolean apply(Long value) {
        return value != null && mOperation.match(value, mOperand);
    }

    @Override
    public String toString() {
        return "LongNumberPredicate={op:" + mOperation.getName() + ",value:" + mOperand + "}";
    }
}
