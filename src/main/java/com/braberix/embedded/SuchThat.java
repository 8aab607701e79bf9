/*
 * Describes one text-matching rule as an operation, a value and a negation flag. Rules are created
 * through static factories and read by ApiSimletInput.addMatcher to configure a matcher.
 */
package com.braberix.embedded;

import braberix.shaded.com.braberix.match.TextMatchOp;

public class SuchThat {

    public static SuchThat isEqualTo(String text) {
        return new SuchThat(TextMatchOp.EQUALS, text);
    }


    public static SuchThat isEqualToIgnoringCase(String text) {
        return new SuchThat(TextMatchOp.EQUALS_IGNORE_CASE, text);
    }


    public static SuchThat isLike(String regex) {
        return new SuchThat(TextMatchOp.LIKE, regex);
    }


    public static SuchThat contains(String text) {
        return new SuchThat(TextMatchOp.CONTAINS, text);
    }


    public static SuchThat exists() {
        return new SuchThat(TextMatchOp.EXISTS, "");
    }


    /**
     * Copies the rule's operation and value and sets negate to true rather than flipping it, so
     * not(not(rule)) is still negated.
     */
    public static SuchThat not(SuchThat rule) {
        return new SuchThat(rule, true);
    }


    public static SuchThat isMissing() {
        return not(exists());
    }


    public static SuchThat startsWith(String text) {
        return new SuchThat(TextMatchOp.STARTS_WITH, text);
    }


    public static SuchThat endsWith(String text) {
        return new SuchThat(TextMatchOp.ENDS_WITH, text);
    }


    /**
     * These defaults are always overwritten, since both constructors assign every field.
     */
    private TextMatchOp mMatchOp = TextMatchOp.EQUALS;

    private String mMatchValue = null;

    private boolean mNegate = false;


    /**
     * Rules built here are never negated; only the copying constructor sets the flag.
     */
    protected SuchThat(TextMatchOp op, String value) {
        mMatchOp = op;
        mMatchValue = value;
        mNegate = false;
    }


    protected SuchThat(SuchThat rule, boolean negate) {
        mMatchOp = rule.mMatchOp;
        mMatchValue = rule.mMatchValue;
        mNegate = negate;
    }


    public TextMatchOp getMatchOp() {
        return mMatchOp;
    }


    public String getMatchValue() {
        return mMatchValue;
    }


    public boolean isNegate() {
        return mNegate;
    }
}
