/*
 * Expands delimited variables in a string and leaves it to subclasses to decide what each variable
 * name becomes. resolve scans from left to right and copies literal text. It hands each name found
 * between the left and right delimiters (by default '${' and '}') to resolveVariable, which strips
 * whitespace and calls doResolveVariable.
 */
package braberix.shaded.com.braberix.dsl.common;

import braberix.shaded.com.braberix.util.StringUtils;

public abstract class VariableResolver {
private static final Class<?> CLASS = VariableResolver.class;
private static final String CLASS_NAME = CLASS.getName();

public static final String DFLT_LEFT_DELIMITER =  "${";
public static final String DFLT_RIGHT_DELIMITER = "}";

private String mLeftDelimiter = DFLT_LEFT_DELIMITER;
private String mRightDelimiter = DFLT_RIGHT_DELIMITER;


public VariableResolver() {
    this(DFLT_LEFT_DELIMITER, DFLT_RIGHT_DELIMITER);
}

public VariableResolver(String leftDelim, String rightDelim) {
    String signature = CLASS_NAME+".VariableResolver(String leftDelim, String rightDelim)";
    // Delimiters must be non-blank; null, empty or all-space values throw before any field is set.
    if (leftDelim == null || leftDelim.trim().length() <= 0)
        throw new IllegalArgumentException(signature+":"+"null or blank for left delimiter argument");
    mLeftDelimiter = leftDelim;
    if (rightDelim == null || rightDelim.trim().length() <= 0)
        throw new IllegalArgumentException(signature+":"+"null or blank for right delimiter argument");
    mRightDelimiter = rightDelim;
}

public String resolve(String value) {
    if (value == null) return null;
    // The 16 extra characters of capacity leave room for values that resolve to longer text than
    // their names.
    StringBuilder builder = new StringBuilder(value.length() + 16);
    substituteVar(builder, value);
    return builder.toString();
}

// Appends the value to the builder with each delimited variable resolved, recursing over the
// rest of the value after each variable. An unterminated or empty variable is kept as is.
private boolean substituteVar(StringBuilder builder, String value) {
    // For 'a${x}b' with x mapped to '1': 'a' is copied, 'x' is resolved to '1', and the method
    // recurses on 'b', giving 'a1b'.
    int leftIndex = value.indexOf(mLeftDelimiter);
    if (leftIndex < 0) { builder.append(value); return false; }
    builder.append(value.substring(0, leftIndex));

    value = value.substring(leftIndex + mLeftDelimiter.length());
    int rightIndex = value.indexOf(mRightDelimiter);
    // A rightIndex of 0 means an empty name, as in '${}', which is kept literally together with
    // the rest of the string.
    if (rightIndex <= 0) { builder.append(mLeftDelimiter).append(value); return false; }

    builder.append(resolveVariable(value.substring(0, rightIndex)));
    // Each variable adds one level of recursion, so the depth grows with the number of variables
    // in the value.
    return substituteVar(builder, value.substring(rightIndex + mRightDelimiter.length()));
}

protected String resolveVariable(String var) {
    if (var == null) return null;
    return doResolveVariable(StringUtils.stripWhitespaces(var));
}

protected abstract String doResolveVariable(String var);

}
