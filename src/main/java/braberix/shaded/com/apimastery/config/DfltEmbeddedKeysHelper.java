/*
 * Supplies a single embedding style, with "{{" and "}}" around keys and ":" splitting multi-part
 * keys. Only String values are converted to and from a one-token array.
 */
package braberix.shaded.com.apimastery.config;

/**
 * Default implementation of 'EmbeddedKeysHelper'.
 * 
 */
public class DfltEmbeddedKeysHelper
    implements EmbeddedKeysHelper
{
    private static final String BEG_EMBEDDING = "{{";
    private static final String END_EMBEDDING = "}}";
    private static final String KEY_DELIMITER = ":";

    @Override
    public String getBegEmbedding(int idx)
    {
        // The index is ignored because only one delimiter type is reported.
        return BEG_EMBEDDING;
    }


    @Override
    public String getEndEmbedding(int idx)
    {
        return END_EMBEDDING;
    }


    @Override
    public String getKeyDelimiter(int idx)
    {
        return KEY_DELIMITER;
    }

    @Override
    public int getCountDelimiterTypes()
    {
        return 1;
    }

    @Override
    public Object deserialize(String[] tokens, Object storedValue)
    {
        String result = null;
        if ( storedValue instanceof String )
        {
            // A non-String stored value, or any token count other than one, yields null.
            result = (tokens == null || tokens.length != 1) ? null : tokens[0];
        }
        
        return result;
    }
    
    @Override
    public String[] serialize(Object origValue)
    {
        String values[] = null;
        
        if ( origValue instanceof String )
        {
            // A String becomes a single-element array, and other types give null.
            values = new String[] {(String)origValue};
        }
        
        return values;
    }
}
