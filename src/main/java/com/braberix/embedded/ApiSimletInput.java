/*
 * Collects matchers for a simlet input in the order they are added. Subclasses either add a
 * matcher directly or build one from a SuchThat rule, whose operation, negation and value are
 * copied onto the matcher before it is appended.
 */
package com.braberix.embedded;

import braberix.shaded.com.braberix.match.Matcher;
import braberix.shaded.com.braberix.match.TextValueOpMatcherBase;

import java.util.LinkedList;
import java.util.List;

public class ApiSimletInput {

    private List<Matcher> mMatchers = new LinkedList<>();


    protected ApiSimletInput() { }


    protected void assertArgIsNotNull(Object arg, String argName) {
        if (arg == null) {
            String clsname = getClass().getName();
            String message = clsname + ": " + argName + " is null";
            throw new IllegalArgumentException(message);
        }
    }


    /**
     * Returns the list itself, so changes made by a caller change this input's matchers.
     */
    public List<Matcher> getMatchers() {
        return mMatchers;
    }


    protected void addMatcher(Matcher matcher) {
        if (matcher != null) mMatchers.add(matcher);
    }


    /**
     * If either argument is null, an IllegalArgumentException naming the concrete class is thrown
     * before the matcher is touched.
     */
    protected void addMatcher(TextValueOpMatcherBase matcher, SuchThat matchRule) {
        assertArgIsNotNull(matcher, "matcher");
        assertArgIsNotNull(matchRule, "matching rule");

        matcher.setMatchOp(matchRule.getMatchOp());
        matcher.setNegate(matchRule.isNegate());
        matcher.setValue(matchRule.getMatchValue());

        this.addMatcher(matcher);
    }
}
