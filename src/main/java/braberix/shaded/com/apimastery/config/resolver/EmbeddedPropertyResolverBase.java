/*
 * Splits a name at the first occurrence of the group-and-key delimiter and hands the group and the
 * key to the subclass lookup. A null name, or one without the delimiter, returns null without
 * calling the subclass, so such names count as unresolved.
 */
package braberix.shaded.com.apimastery.config.resolver;

/**
 * Resolves embedded property values of the form
 * configGroupName<groupAndKeyDelimiter>propKey.
 */
public abstract class EmbeddedPropertyResolverBase extends StringValueResolverBase {
    /**
     * Default value for groupAndKeyDelimiter.
     */
    public static final String DEFAULT_GROUP_AND_KEY_DELIMITER = ":";

    private String mGroupAndKeyDelimiter = DEFAULT_GROUP_AND_KEY_DELIMITER;

    public String getGroupAndKeyDelimiter() {
        return (mGroupAndKeyDelimiter);
    }
    public void setGroupAndKeyDelimiter(String delim) {
        mGroupAndKeyDelimiter = delim;
    }

    @Override
    public String resolve(String strVal) {
        String propVal = null;

        if (strVal == null) {
            return (propVal);
        }

        // Only the first delimiter splits the name, so with ":" the name "common:log:dir" gives
        // group "common" and key "log:dir".
        int delimIdx = strVal.indexOf(mGroupAndKeyDelimiter);
        if (delimIdx < 0) {
            return (propVal);
        }

        int delimLen = mGroupAndKeyDelimiter.length();
        String configGrpName = strVal.substring(0, delimIdx);
        // The key starts after the whole delimiter, so every character of a multi-character
        // delimiter is skipped.
        String propKey = strVal.substring(delimIdx + delimLen);

        propVal = resolveEmbeddedProperty(configGrpName, propKey);

        return (propVal);
    }

    /**
     * Resolves the property value for the specified configGrpName,
     * propKey.
     * @return the property value
     */
    protected abstract String resolveEmbeddedProperty(
        String configGrpName, String propKey);
}
