package braberix.shaded.com.braberix.match;

import braberix.shaded.com.braberix.context.Context;

/**
 * Base of matchers that compare a text with a value by a {@link TextMatchOp}. The operation
 * defaults to {@link TextMatchOp#EQUALS}; negation is applied here, on the result of
 * {@link #doMatch(Context)}.
 */
public abstract class TextValueOpMatcherBase extends MatcherBase {

    private TextMatchOp mMatchOp = TextMatchOp.EQUALS;
    private boolean mNegate = false;
    private String mValue = null;

    /**
     * Returns the match operation.
     */
    public TextMatchOp getMatchOp() {
        return mMatchOp;
    }

    /**
     * Sets the match operation.
     */
    public void setMatchOp(TextMatchOp matchOp) {
        mMatchOp = matchOp;
    }

    /**
     * Sets the match operation by its name, ignoring case.
     *
     * @throws IllegalArgumentException if no operation has that name
     */
    public void setOperation(String operation) {
        setMatchOp(TextMatchOp.fromName(operation));
    }

    /**
     * Returns true if the match result is negated.
     */
    public boolean getNegate() {
        return mNegate;
    }

    /**
     * Sets whether the match result is negated.
     */
    public void setNegate(boolean negate) {
        mNegate = negate;
    }

    /**
     * Returns the value compared with.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Sets the value compared with.
     */
    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Returns the result of {@link #doMatch(Context)}, negated when negation is set.
     */
    @Override
    public boolean match(Context context) {
        boolean match = super.match(context);
        return mNegate ? !match : match;
    }
}
