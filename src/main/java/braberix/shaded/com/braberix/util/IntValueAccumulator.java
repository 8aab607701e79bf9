package braberix.shaded.com.braberix.util;

/**
 * A utility class for cumulative addition of integer values. The accumulated value
 * can be reset to start from the start value again.
 *
 */
public class IntValueAccumulator {

    private int mValue = 0;
    private int mStartValue = 0;


    public IntValueAccumulator() {
        this(0);
    }

    public IntValueAccumulator(int startValue) {
        mStartValue = startValue;
        mValue = startValue;
    }

    /**
     * Not checked for overflow, so the sum wraps: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
     */
    public void add(int augend) {
        mValue += augend;
    }

    /**
     * Returns to the constructor's start value, not necessarily zero.
     */
    public void reset() {
        mValue = mStartValue;
    }

    public int getValue() {
        return mValue;
    }
}
