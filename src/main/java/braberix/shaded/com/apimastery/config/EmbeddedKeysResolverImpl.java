package braberix.shaded.com.apimastery.config;

import java.util.List;
import java.util.Locale;

/**
 * Replaces the embedded keys in the values of a freshly loaded node, e.g. "{{key}}" or
 * "{{group:key}}" with the standard delimiters, in one pass. A key of the node's own group is
 * looked up in the node, then in the less specific levels; a "group:key" is looked up in the
 * named group from the node's level down. An embedded key that resolves to nothing is kept as
 * written.
 *
 */
public class EmbeddedKeysResolverImpl
    implements EmbeddedKeysResolver
{
    @Override
    public void setConfigEngine(ConfigEngine cfgEngine)
    {
        mEngine = cfgEngine;
    }

    @Override
    public void setConfigGroup(ConfigGroup cfgGroup)
    {
        mGroup = cfgGroup;
    }

    @Override
    public void setConfigNode(ConfigNode cfgNode)
    {
        mNode = cfgNode;
    }

    @Override
    public void setEmbeddedKeysHelper(EmbeddedKeysHelper helper)
    {
        mHelper = helper;
    }

    @Override
    public void setHierarchyLevelIndex(int levelIndex)
    {
        mLevelIndex = levelIndex;
    }

    @Override
    public void setHierarchyLevels(List<String> hierarchyLevels)
    {
        mLevels = hierarchyLevels;
    }

    @Override
    public void setLocale(Locale locale)
    {
        mLocale = locale;
    }

    @Override
    public void resolve()
    {
        if (mHelper == null)
            return;

        for (Object key : mNode.keySet().toArray())
        {
            Object value = mNode.get(key);
            String[] tokens = mHelper.serialize(value);
            if (tokens == null)
                continue;

            boolean changed = false;
            for (int ix = 0; ix < tokens.length; ix++)
            {
                for (int type = 0; type < mHelper.getCountDelimiterTypes(); type++)
                {
                    String resolved = resolveToken(tokens[ix], type);
                    changed |= !resolved.equals(tokens[ix]);
                    tokens[ix] = resolved;
                }
            }

            if (changed)
            {
                Object newValue = mHelper.deserialize(tokens, value);
                if (newValue != null)
                    mNode.put(key, newValue);
            }
        }
    }

    /**
     * Replaces the embedded keys of one delimiter type in a token.
     */
    private String resolveToken(String token, int type)
    {
        String beg = mHelper.getBegEmbedding(type);
        String end = mHelper.getEndEmbedding(type);
        StringBuilder result = new StringBuilder(token.length());
        int from = 0;
        int begIdx;
        while ((begIdx = token.indexOf(beg, from)) >= 0)
        {
            int endIdx = token.indexOf(end, begIdx + beg.length());
            if (endIdx < 0)
                break;

            Object value = lookup(token.substring(begIdx + beg.length(), endIdx), mHelper.getKeyDelimiter(type));
            result.append(token, from, begIdx);
            result.append(value != null ? String.valueOf(value) : token.substring(begIdx, endIdx + end.length()));
            from = endIdx + end.length();
        }
        result.append(token, from, token.length());
        return result.toString();
    }

    private Object lookup(String embeddedKey, String keyDelimiter)
    {
        String key = embeddedKey;
        ConfigGroup group = mGroup;
        int delimIdx = embeddedKey.indexOf(keyDelimiter);
        if (delimIdx >= 0)
        {
            group = ConfigGroup.getConfigGroupRegistry().valueOf(embeddedKey.substring(0, delimIdx));
            key = embeddedKey.substring(delimIdx + keyDelimiter.length());
            if (group == null)
                return null;
            if (group != mGroup)
                return mEngine.getValue(mLevels, mLevelIndex, mLocale, group, key);
        }

        // The node of this group and level is still being loaded, so the engine is asked only for
        // the less specific levels; asking it for this level would load this node again.
        Object value = mNode.get(key);
        if (value == null && mLevelIndex > 0)
            value = mEngine.getValue(mLevels, mLevelIndex - 1, mLocale, group, key);
        return value;
    }

    private ConfigEngine mEngine = null;
    private ConfigGroup mGroup = null;
    private ConfigNode mNode = null;
    private EmbeddedKeysHelper mHelper = null;
    private int mLevelIndex = 0;
    private List<String> mLevels = null;
    private Locale mLocale = null;
}
