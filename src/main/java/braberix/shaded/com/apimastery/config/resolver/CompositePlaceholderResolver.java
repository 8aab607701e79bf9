package braberix.shaded.com.apimastery.config.resolver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>
 *      Resolves the placeholders found in a String by delegating the 
 *      lookup of each placeholder name to a plugged in 
 *      StringValueResolver implementation.
 *  </p>
 *  <p>
 *  Placeholders are demarcated by a configurable prefix and suffix 
 *  ("{{" and "}}" by default). For example, the placeholder 
 *  "{{common.logDir}}" has the name "common.logDir". Placeholders
 *  may be nested; the innermost placeholder is resolved first and
 *  its value becomes part of the enclosing placeholder name.
 *  </p>
 *  <p>
 *  A placeholder may contain several ordered choices separated by a 
 *  configurable delimiter ("|" by default), e.g. 
 *  "{{common.logDir|common.defaultLogDir}}". The choices are tried 
 *  from left to right and the first one that resolves to a non-null 
 *  value is substituted for the placeholder. An empty choice among 
 *  several choices resolves to the empty string.
 *  </p>
 */
public class CompositePlaceholderResolver extends StringValueResolverBase {

    private static final String CLASS_NAME = "CompositePlaceholderResolver";
    public static final String DFLT_PLACEHOLDER_PREFIX = "{{";
    public static final String DFLT_PLACEHOLDER_SUFFIX = "}}";
    public static final String DFLT_ORDERED_CHOICE_DELIMITER = "|";
    
    private StringValueResolver mStringValueResolver = null;    
    private String mPlaceholderPrefix = DFLT_PLACEHOLDER_PREFIX;
    private String mPlaceholderSuffix = DFLT_PLACEHOLDER_SUFFIX;
    private boolean mIgnoreUnresolvablePlaceholders = false; 
    private String mOrderedChoicesDelimiter = DFLT_ORDERED_CHOICE_DELIMITER;
    
    public CompositePlaceholderResolver()
    {
        // even if the caller does not call setStringValueResolver
        // we will still have an object to use, we have '_null object_'
        mStringValueResolver = NullStringValueResolver.getInstance();
    }
    
    public String getPlaceholderPrefix() {
        return mPlaceholderPrefix;
    }
    
    public String getPlaceholderSuffix() {
        return mPlaceholderSuffix;
    }
    
    public void setPlaceholderPrefix(String strVal) {
        mPlaceholderPrefix = strVal;
    }
    
    public void setPlaceholderSuffix(String strVal) {
        mPlaceholderSuffix = strVal;
    }
    
    public StringValueResolver getStringValueResolver() {
        return mStringValueResolver;
    }
    
    public void setStringValueResolver(
        StringValueResolver strvalResolver) {
        if (strvalResolver == null) {
            // fall back to the '_null object_'
            mStringValueResolver = NullStringValueResolver.getInstance();
        } else {
            mStringValueResolver = strvalResolver;
        }
    }
    
    public boolean isIgnoreUnresolvablePlaceholders() {
        return mIgnoreUnresolvablePlaceholders;
    }
    
    public void setIgnoreUnresolvablePlaceholders(
        boolean ignoreUnresolvablePlaceholders) {
        mIgnoreUnresolvablePlaceholders = ignoreUnresolvablePlaceholders;
    }
    
    public String getOrderedChoicesDelimiter() {
        return mOrderedChoicesDelimiter;
    }
    
    /**
     * A null delimiter is ignored and the previous one is kept.
     */
    public void setOrderedChoicesDelimiter(String delimiter) {
        if ((delimiter != null)) {
            mOrderedChoicesDelimiter = delimiter;
        }
     }
        
    /**
     * Each character of the delimiter is a separate delimiter, and empty choices are kept. For
     * example, "a||b" gives ["a", "", "b"], "a|" gives ["a", ""], " | " gives [" ", " "], and "|"
     * alone gives two empty choices. Null gives no choices, and "" gives a single empty choice.
     */
    protected String[] split(String strVal) {
        if (strVal == null) {
            return new String[0];
        } else if ("".equals(strVal)) {
            return new String[] {""};
        } else {
            // The limit -1 keeps trailing empty choices.
            return strVal.split("[" + Pattern.quote(mOrderedChoicesDelimiter) + "]", -1);
        }
    }   
    
    /**
     * Resolves the specified placeholder by delegating to the plugged 
     * in StringValueResolver implementation. With the NULL resolver 
     * every placeholder resolves to <code>null</code>.
     *  
     * @param placeholder
     *     the placeholder to resolve
     * @return the resolved value
     */
    protected String resolvePlaceholder(String placeholder) {
        return (getStringValueResolver().resolve(placeholder));
    }

    /**
     * <p>
     * Resolve the specified value (string), finding and replacing
     * all placeholders in it (nested placeholders included). For each
     * placeholder the first of its ordered choices that resolves to 
     * a non-null value is used. If none of the choices can be resolved,
     * either an IllegalArgumentException is thrown or, if the 
     * <code>ignoreUnresolvablePlaceholders</code> property is true, 
     * the last choice tried is put in place of the placeholder.
     * </p>
     * @param strVal - The string to resolve containing placeholder names
     *                 to resolve to a value.
     * @return the resolved value
     * 
     */
    @Override
    public String resolve(String strVal) {
        // A null input returns null without calling the resolver.
        if (strVal == null) return null;

        String strPlaceholderPrefix = getPlaceholderPrefix();
        String strPlaceholderSuffix = getPlaceholderSuffix();
        
        int intPlaceholderPrefixLength = strPlaceholderPrefix.length();
        int intPlaceholderSuffixLength = strPlaceholderSuffix.length(); 
        
        String strResolved = strVal;

        // Text scanned so far, interleaved with the placeholder 
        // prefixes found in it
        List tokensList = new ArrayList();
        
        // Each pass resolves the first placeholder closed by a suffix
        // (the innermost one when nested) and rescans the result; a pass
        // that resolves nothing ends the loop
        boolean replaced = true;
        while (replaced && (strResolved.indexOf(strPlaceholderPrefix) != -1) && 
            (strResolved.indexOf(strPlaceholderSuffix) != -1)) {
            replaced = false;
            // Resolved values are rescanned, so any placeholders they contain are resolved on
            // later passes. The list alternates text and prefix, as [text, prefix, text, prefix,
            // ...].
            tokensList.clear();
            int strValLength = strVal.length();
            StringBuffer localResolvedStrBuf = new StringBuffer(strValLength);
            int localCurrentStrValPos = 0;
            
            while (localCurrentStrValPos < strResolved.length()) {
                String currChar = 
                    strResolved.substring(localCurrentStrValPos,
                        localCurrentStrValPos+1);
                boolean foundPlaceholderPrefix = false;
                // Checking the first character avoids building a substring at every position. The
                // length check keeps substring within bounds near the end. A prefix equal to the
                // suffix closes an open placeholder instead of opening another one.
                if (!(strPlaceholderPrefix.equals(strPlaceholderSuffix) && !tokensList.isEmpty()) &&
                    (strPlaceholderPrefix.startsWith(currChar)) && 
                    (localCurrentStrValPos+intPlaceholderPrefixLength 
                        <= strResolved.length()) &&                                        
                    strPlaceholderPrefix.equals(
                        strResolved.substring(localCurrentStrValPos, 
                            localCurrentStrValPos+intPlaceholderPrefixLength))) {
                    foundPlaceholderPrefix = true;
                }
                
                if (foundPlaceholderPrefix) {
                    // The buffer restarts after each prefix, so at a suffix it holds only the text
                    // after the latest prefix, which is the innermost placeholder.
                    tokensList.add(localResolvedStrBuf);
                    localResolvedStrBuf = new StringBuffer(strValLength);
                    tokensList.add(strPlaceholderPrefix);
                    localCurrentStrValPos += intPlaceholderPrefixLength;
                    continue;
                }
                
                boolean foundPlaceholderSuffix = false;
                // A suffix with no prefix before it is plain text.
                if (!tokensList.isEmpty() && (strPlaceholderSuffix.startsWith(currChar)) 
                        && (localCurrentStrValPos+intPlaceholderSuffixLength <=
                            strResolved.length()) && 
                    strPlaceholderSuffix.equals(
                        strResolved.substring(localCurrentStrValPos, 
                            localCurrentStrValPos+intPlaceholderSuffixLength))) {
                    foundPlaceholderSuffix = true;
                }
                
                if (foundPlaceholderSuffix) { 
                    StringBuffer strResolvedBuf = 
                        new StringBuffer(strResolved.length());
                    // Everything before the prefix that opened 
                    // this placeholder
                    for (int i = 0; i < tokensList.size() - 1; i++) {
                        strResolvedBuf.append(tokensList.get(i));
                    }

                    // Take "a{{b{{c}}}}" with c resolving to "1". Here the list is ["a", "{{",
                    // "b", "{{"] and the buffer holds "c", so this pass yields "a{{b1}}".
                    String placeholder = localResolvedStrBuf.toString();
                    String resolvedChoicePlaceholderValue = null;
                    // Starts as the whole placeholder text and becomes each failed choice in turn
                    // (trimmed). It is the fallback when nothing resolves.
                    String candidatePlaceholderValue = placeholder;
                    
                    String[] orderedPlaceholderChoices = split(placeholder);
                    
                    // Search the candidates from left to right
                    for (int i = 0; i < orderedPlaceholderChoices.length; i++) {
                        // Whitespace around choices is ignored, so "{{ a | b }}" tries "a" and
                        // then "b".
                        String candidate = orderedPlaceholderChoices[i].trim();
                        // An empty choice counts as "" only among several choices, and it ends the
                        // search: "{{a| }}" gives a's value or "". A lone "{{}}" still goes to the
                        // resolver with "".
                        if ((orderedPlaceholderChoices.length > 1) && (null != candidate) &&
                            (candidate.length() == 0)) {
                           // More than one choice and the choice 
                           // is a specified empty string { | }
                           resolvedChoicePlaceholderValue = "";
                           break;
                        }
                        // Null from the resolver means the choice is unresolvable. Any non-null
                        // value, even "", is accepted.
                        resolvedChoicePlaceholderValue = resolvePlaceholder(candidate);
                        if (resolvedChoicePlaceholderValue != null) {
                            // Resolved to the first non-null choice
                            break;    
                        }
                        candidatePlaceholderValue = candidate;
                    }
                    
                    if (resolvedChoicePlaceholderValue == null) {
                        if (!isIgnoreUnresolvablePlaceholders()) {
                            throw new IllegalArgumentException(
                                CLASS_NAME + ".resolve(String strVal): " +
                                "cannot resolve placeholder '" + 
                                placeholder + "' to a value");
                        }
                        // The fallback is inserted without its prefix and suffix, so this
                        // placeholder is not found again. For example, "{{a|b}}" with neither
                        // choice resolvable becomes "b".
                        resolvedChoicePlaceholderValue = candidatePlaceholderValue;
                    }
                    
                    strResolvedBuf.append(resolvedChoicePlaceholderValue);

                    // Always true here, since the suffix matched at this position. The remainder
                    // is copied unscanned and examined on the next pass.
                    if (localCurrentStrValPos+intPlaceholderSuffixLength <= 
                        strResolved.length()) {
                        // This is the rest of the string beyond the placeholder
                        strResolvedBuf.append(
                            strResolved.substring(
                                localCurrentStrValPos+intPlaceholderSuffixLength));
                    }
                    
                    strResolved = strResolvedBuf.toString();
                    replaced = true;
                    // Restarts the scan on the rewritten string, so exactly one placeholder is
                    // replaced per pass.
                    break;
                } 
                
                // A character that starts neither prefix nor suffix belongs to the current text
                // segment.
                localResolvedStrBuf.append(currChar);
                localCurrentStrValPos++;
            }            
        }
        
        return strResolved;
    }

}
