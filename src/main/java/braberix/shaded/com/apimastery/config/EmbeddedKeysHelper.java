package braberix.shaded.com.apimastery.config;

/**
 * Gets embedding delimiters that can be used to identify embedded keys within 
 * a string value in order to retrieve additional configuration data.  For 
 * example, assume a ConfigNodeLoader is loading data and encounters the following
 * key:
 * 
 * <pre>
 *      MyKey: "This is prefix {{SecondKey}} content"
 * </pre>
 * 
 * In this example, if standard delimiters are in use ("{{" and "}}") it can be
 * determined that "SecondKey" should be embedded into "MyKey" at the position 
 * where "{{SecondKey}}" appears.  The end result would be:
 * <pre>
 *      MyKey: "This is prefix <value-of-second-key> content"
 * </pre>
 * ...where <value-of-second-key> is the stored value associated with "SecondKey". 
 * 
 * For embedded keys that have only one pair of delimiters, the 'idx' in each routine 
 * should be ignored.  However, some data types have multiple begin/end delimiters 
 * used for embedding data, so the 'idx' is used to select one delimiter in this 
 * case.  The number of index values available to the API for this help is 
 * identified by 'getCountDelimiterTypes()'.  For example, a config data
 * management approach might choose to support JSON strings as a list (e.g. value
 * of MYKEY is a list) which uses "[[" and "]]" but it also allows embedding 
 * within standard JSON objects (e.g. value of MYKEY is a map/object) which uses
 * the delimiters "{{" and "}}".
 * 
 */
public interface EmbeddedKeysHelper
{
    /**
     * Gets the "begin, embedded key" marker string for the specified index.  
     * If only one pair of delimitters are supported, then the value is ignored.
     */
    public String getBegEmbedding(int idx);
    
    /**
     * Gets the "end, embedded key" marker string for the specified index.
     * If only one pair of delimitters are supported, then the value is ignored.
     */
    public String getEndEmbedding(int idx);
    
    /**
     * Gets the delimiter of multi-part keys that are embedded.
     * If only one pair of delimitters are supported, then the value is ignored.
     */
    public String getKeyDelimiter(int idx);
    
    /**
     * Gets the number of starting/ending delimiters that this engine accepts for 
     * embedded keys.  Most implementations will probably use only one type, but 
     * being able to specify more provides better support for JSON structures.
     * Each index value must be unique.
     */
    public int getCountDelimiterTypes();
    
    
    /**
     * Deserializes the set of tokens based on the format of 'origValue' 
     * and returns a Java object that reflects the deserialized values;
     * the string values in 'tokens' will already be resolved if embedded
     * key data was encountered.
     * 
     * @param tokens - an array of expanded string value tokens; must be 
     *          non-null.
     * 
     * @param origValue - an object of the same type as the deserialized 
     *          result that originally was serialized.  It must NOT be 
     *          null to allow this deserialization method to know the type 
     *          that it must deserialize into and return back into.
     *          
     * @return null if the tokens and original object can't be deserialized 
     *          given the current implementation; otherwise returns a new 
     *          Java object of the same type as 'origValue', but the values 
     *          stored within it reflect the values in 'tokens'.
     */
    public Object deserialize(String[] tokens, Object origValue);
    
    /**
     * Extracts the configuration data that will be used to embed data into 
     * serialized string value.  This method should be called ONLY IF
     * the corresponding ConfigNode contains one or more string values that include 
     * delimiters delineating where embedded data should be.
     * 
     * @param origValue - the value from the original configuration data
     * 
     * @return the string tokens that may contain embedded keys, or null if 
     *          the type of 'origValue' is not supported.
     */
    public String[] serialize(Object origValue);

}
