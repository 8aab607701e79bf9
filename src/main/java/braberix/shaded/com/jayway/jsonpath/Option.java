package braberix.shaded.com.jayway.jsonpath;

/**
 *  Modifies the default runtime behavior
 */
public enum Option {

    /**
     * Return null for a missing leaf in the path
     */
    DEFAULT_PATH_LEAF_TO_NULL,

    /**
     * Always return a list no matter what type of scan is performed
     */
    ALWAYS_RETURN_LIST,

    /**
     * Return a list of paths to results
     */
    AS_PATH_LIST,
    /**
     * Suppress exceptions raised during evaluation
     */
    SUPPRESS_EXCEPTIONS,
    /**
     * Throws an {@link InvalidPathException} if attempting to read a path
     * where one or more of the properties does not exist. Does not impact JSONProvider returning null, i.e {"a" : null}
     * and attempting to read $..a.b won't throw exception because a contains null, But {"a" : {}} and attempting to read $..a.b will throw PathnotFoundException
     */
    REQUIRE_PROPERTIES
}
