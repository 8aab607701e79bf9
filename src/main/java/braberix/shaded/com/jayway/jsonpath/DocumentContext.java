package braberix.shaded.com.jayway.jsonpath;

/**
 * Represents a document context, e.g. the JSON document on which the JsonPath should perform its read
 * or write operation.
 */
public interface DocumentContext extends ReadContext, WriteContext {
}
